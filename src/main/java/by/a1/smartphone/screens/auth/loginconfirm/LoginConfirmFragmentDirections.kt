/*
 * Defines the navigation actions that lead away from the login-confirm screen. The reset-password
 * action keeps credentials and an optional code. It builds a fresh Bundle each time arguments is
 * read. The sign-in action is passed on to NavigationAuthDirections. The constructor is private,
 * so callers use only the companion functions.
 */
package by.a1.smartphone.screens.auth.loginconfirm

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.smartphone.NavigationAuthDirections
import by.a1.smartphone.R

import java.io.Serializable

public class LoginConfirmFragmentDirections private constructor() {
  /**
   * Private, so callers get it only as NavDirections from actionLoginConfirmToResetPassword.
   */
  private data class ActionLoginConfirmToResetPassword(
    public val credentials: AuthCredentials,
    public val code: String? = null,
  ) : NavDirections {
    public override val actionId: Int = R.id.actionLoginConfirmToResetPassword

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
          result.putParcelable("credentials", this.credentials as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
          result.putSerializable("credentials", this.credentials as Serializable)
        } else {
          throw UnsupportedOperationException(AuthCredentials::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // putString also takes null, so a null code still puts the "code" key into the Bundle,
        // holding a null value.
        result.putString("code", this.code)
        return result
      }
  }

  public companion object {
    public fun actionLoginConfirmToResetPassword(credentials: AuthCredentials, code: String? = null):
        NavDirections = ActionLoginConfirmToResetPassword(credentials, code)

    /**
     * Defaults login to null and hands it unchanged to the shared auth navigation directions.
     */
    public fun toSignInFragment(login: String? = null): NavDirections =
        NavigationAuthDirections.toSignInFragment(login)
  }
}
