/*
 * Builds the navigation actions that leave the sign-up screen. Each private NavDirections type
 * pairs a fixed action id with its argument values and packs them into a Bundle only when
 * arguments is read. The companion exposes factory functions that return these types as plain
 * NavDirections, so callers never see the concrete classes. A third factory hands sign-in
 * navigation to NavigationAuthDirections. The argument keys here must match the ones the
 * destination fragments read.
 */
package by.a1.smartphone.screens.auth.signup

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.smartphone.NavigationAuthDirections
import by.a1.smartphone.R
import by.a1.smartphone.screens.auth.logincheck.LoginCheckTarget
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget
import java.io.Serializable

class SignUpFragmentDirections private constructor() {
    /**
     * Because this is a data class, two directions with equal target and login compare equal, and
     * arguments builds a new Bundle on every read.
     */
    private data class ActionSignUpToLoginCheck(
        public val target: LoginCheckTarget,
        public val login: String? = null,
    ) : NavDirections {
        override val actionId: Int = R.id.actionSignUpToLoginCheck

        public override val arguments: Bundle
            get() = Bundle().apply {
                // The check is made on the declared class, not the runtime value, so the same
                // branch is taken for every call. Parcelable is tried before Serializable, and if
                // neither applies, every read of arguments throws UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
                    this.putParcelable("target", target as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
                    this.putSerializable("target", target as Serializable)
                } else {
                    throw UnsupportedOperationException(LoginCheckTarget::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // login may be null, and it is still stored under "login", so the key is always
                // present in the Bundle.
                this.putString("login", login)
            }
    }

    private data class ActionSignUpToLoginConfirm(
        public val target: LoginConfirmTarget,
        public val credentials: AuthCredentials,
    ) : NavDirections {
        override val actionId: Int = R.id.actionSignUpToLoginConfirm

        public override val arguments: Bundle
            get() = Bundle().apply {
                if (Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
                    this.putParcelable("target", target as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
                    this.putSerializable("target", target as Serializable)
                } else {
                    throw UnsupportedOperationException(LoginConfirmTarget::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // credentials goes through the same Parcelable-then-Serializable choice as target.
                // If the check fails here, the exception escapes after target has been put, and
                // the partly filled Bundle is never returned.
                if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                    this.putParcelable("credentials", credentials as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
                    this.putSerializable("credentials", credentials as Serializable)
                } else {
                    throw UnsupportedOperationException(AuthCredentials::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    companion object {
        /**
         * Corresponds to the [R.id.actionSignUpToLoginCheck] fragment action.
         */
        public fun actionSignUpToLoginCheck(
            target: LoginCheckTarget,
            login: String? = null,
        ): NavDirections = ActionSignUpToLoginCheck(target, login)

        /**
         * Corresponds to the [R.id.actionSignUpToLoginConfirm] fragment action.
         */
        public fun actionSignUpToLoginConfirm(
            target: LoginConfirmTarget,
            credentials: AuthCredentials,
        ): NavDirections = ActionSignUpToLoginConfirm(target, credentials)

        /**
         * Reuses the shared auth graph's sign-in directions instead of an action owned by this
         * screen, passing login through unchanged.
         */
        fun toSignInFragment(
            login: String? = null,
        ): NavDirections = NavigationAuthDirections.toSignInFragment(login)
    }
}
