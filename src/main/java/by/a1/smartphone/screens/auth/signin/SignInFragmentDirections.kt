/*
 * Builds the NavDirections for the four actions that leave the sign-in screen, plus a shortcut to
 * the global sign-in action. Callers use only the companion factories. Each factory returns a
 * private data class whose actionId names the action and whose arguments getter builds a fresh
 * Bundle on every read. Non-string arguments are stored as Parcelable or Serializable, depending
 * on which interface their type implements, and this is checked when the bundle is built.
 */
package by.a1.smartphone.screens.auth.signin

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import by.a1.common.api.auth.config.SocialType
import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.smartphone.NavigationAuthDirections
import by.a1.smartphone.R
import by.a1.smartphone.screens.auth.logincheck.LoginCheckTarget
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget

import java.io.Serializable

/**
 * The private constructor leaves the companion factories as the only way in.
 */
class SignInFragmentDirections private constructor() {
    private data class ActionSignInToSocialSignIn(val socialType: SocialType) : NavDirections {
        override val actionId = R.id.actionSignInToSocialSignIn

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() = Bundle().apply {
                // The check looks at the class, not the value, so the same branch is taken on
                // every read, and Parcelable wins if the type implements both interfaces. If
                // neither applies, reading arguments throws UnsupportedOperationException, so the
                // failure appears at navigation time rather than when the directions object is
                // created.
                when {
                    Parcelable::class.java.isAssignableFrom(SocialType::class.java) -> {
                        putParcelable("socialType", socialType as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(SocialType::class.java) -> {
                        putSerializable("socialType", socialType as Serializable)
                    }
                    else -> throw UnsupportedOperationException(SocialType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    /**
     * Sends a required target and an optional login. The login is written even when it is null, so
     * the destination sees the key present with a null value.
     */
    private data class ActionSignInToLoginCheck(val target: LoginCheckTarget, val login: String? = null) : NavDirections {
        override val actionId = R.id.actionSignInToLoginCheck

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() = Bundle().apply {
                when {
                    Parcelable::class.java.isAssignableFrom(LoginCheckTarget::class.java) -> {
                        putParcelable("target", target as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(LoginCheckTarget::class.java) -> {
                        putSerializable("target", target as Serializable)
                    }
                    else -> throw UnsupportedOperationException(LoginCheckTarget::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                putString("login", login)
            }
    }

    /**
     * Both arguments are required, and each goes through its own Parcelable/Serializable check, so
     * either type failing both checks makes the arguments getter throw.
     */
    private data class ActionSignInToLoginConfirm(val target: LoginConfirmTarget, val credentials: AuthCredentials) :
        NavDirections {
        override val actionId = R.id.actionSignInToLoginConfirm

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() = Bundle().apply {
                when {
                    Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java) -> {
                        putParcelable("target", target as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java) -> {
                        putSerializable("target", target as Serializable)
                    }
                    else -> throw UnsupportedOperationException(LoginConfirmTarget::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                when {
                    Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java) -> {
                        putParcelable("credentials", credentials as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(AuthCredentials::class.java) -> {
                        putSerializable("credentials", credentials as Serializable)
                    }
                    else -> throw UnsupportedOperationException(AuthCredentials::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    /**
     * Only a nullable login string is passed, so no type check is needed.
     */
    private data class ActionSignInToSignUp(val login: String? = null) : NavDirections {
        override val actionId = R.id.actionSignInToSignUp

        override val arguments: Bundle
            get() = Bundle().apply { putString("login", login) }
    }

    companion object {
        fun actionSignInToSocialSignIn(socialType: SocialType): NavDirections =
            ActionSignInToSocialSignIn(socialType)

        fun actionSignInToLoginCheck(target: LoginCheckTarget, login: String? = null): NavDirections =
            ActionSignInToLoginCheck(target, login)

        fun actionSignInToLoginConfirm(target: LoginConfirmTarget, credentials: AuthCredentials): NavDirections =
            ActionSignInToLoginConfirm(target, credentials)

        fun actionSignInToSignUp(login: String? = null): NavDirections = ActionSignInToSignUp(login)

        /**
         * Delegates to the graph-wide NavigationAuthDirections instead of defining its own action,
         * so the action id and the arguments come from there.
         */
        fun toSignInFragment(login: String? = null): NavDirections = NavigationAuthDirections.toSignInFragment(login)
    }
}
