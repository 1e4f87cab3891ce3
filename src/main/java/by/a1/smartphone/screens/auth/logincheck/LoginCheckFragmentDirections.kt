/*
 * Builds the navigation actions that leave the login-check screen. Callers use the companion
 * factories. Each of the two private action classes pairs an action id with an arguments Bundle
 * that is rebuilt every time arguments is read. toSignInFragment hands off to
 * NavigationAuthDirections.
 */
package by.a1.smartphone.screens.auth.logincheck

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.smartphone.NavigationAuthDirections
import by.a1.smartphone.R
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget
import java.io.Serializable

public class LoginCheckFragmentDirections private constructor() {
  /**
   * As a data class, two actions with equal target and credentials compare equal.
   */
  private data class ActionLoginCheckToLoginConfirm(
    public val target: LoginConfirmTarget,
    public val credentials: AuthCredentials,
  ) : NavDirections {
    /**
     * The navigation graph entry with this id decides the destination.
     */
    public override val actionId: Int = R.id.actionLoginCheckToLoginConfirm

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Both arguments go through the same Parcelable-then-Serializable check. The keys "target"
        // and "credentials" must match what the destination reads.
        if (Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
          result.putParcelable("target", this.target as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
          result.putSerializable("target", this.target as Serializable)
        } else {
          throw UnsupportedOperationException(LoginConfirmTarget::class.java.name
              + " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
          result.putParcelable("credentials", this.credentials as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
          result.putSerializable("credentials", this.credentials as Serializable)
        } else {
          // This throws when arguments is read, not when the action is created.
          throw UnsupportedOperationException(AuthCredentials::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionLoginCheckToSignUp(
    public val login: String? = null,
  ) : NavDirections {
    public override val actionId: Int = R.id.actionLoginCheckToSignUp

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null login is stored as a present key with a null value.
        result.putString("login", this.login)
        return result
      }
  }

  public companion object {
    /**
     * This shared auth action passes the login, null by default, through unchanged.
     */
    public fun toSignInFragment(login: String? = null): NavDirections =
        NavigationAuthDirections.toSignInFragment(login)

    public fun actionLoginCheckToLoginConfirm(target: LoginConfirmTarget,
        credentials: AuthCredentials): NavDirections = ActionLoginCheckToLoginConfirm(target,
        credentials)

    public fun actionLoginCheckToSignUp(login: String? = null): NavDirections =
        ActionLoginCheckToSignUp(login)
  }
}
