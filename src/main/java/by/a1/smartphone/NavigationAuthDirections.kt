/*
 * Creates the directions for the toSignInFragment action, passing an optional login in the Bundle
 * under the "login" key.
 */
package by.a1.smartphone

import android.os.Bundle
import androidx.navigation.NavDirections

class NavigationAuthDirections private constructor() {
    private data class ToSignInFragment(
            val login: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.toSignInFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            // The key is written even when login is null, so the destination finds a null value
            // rather than a missing key.
            result.putString("login", this.login)
            return result
        }
    }

    companion object {
        fun toSignInFragment(login: String? = null): NavDirections =
                ToSignInFragment(login)
    }
}
