/*
 * Exposes the single navigation action from the social sign-in screen and delegates it to the
 * shared auth graph's sign-in direction, passing an optional login.
 */
package by.a1.smartphone.screens.auth.social

import androidx.navigation.NavDirections

import by.a1.smartphone.NavigationAuthDirections

class SocialSignInFragmentDirections private constructor() {
    companion object {
        fun toSignInFragment(login: String? = null): NavDirections = NavigationAuthDirections.toSignInFragment(login)
    }
}
