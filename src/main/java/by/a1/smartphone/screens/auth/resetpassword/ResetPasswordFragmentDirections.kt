/*
 * Routes from the reset-password screen to sign-in, handing an optional login to the shared auth
 * directions.
 */
package by.a1.smartphone.screens.auth.resetpassword

import androidx.navigation.NavDirections
import by.a1.smartphone.NavigationAuthDirections

public class ResetPasswordFragmentDirections private constructor() {
  public companion object {
    public fun toSignInFragment(login: String? = null): NavDirections =
        NavigationAuthDirections.toSignInFragment(login)
  }
}
