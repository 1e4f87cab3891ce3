/*
 * Carries the optional sign-up login between navigation and the fragment by converting it to and
 * from a Bundle or a SavedStateHandle. Both paths use the same "login" key. fromBundle and
 * fromSavedStateHandle read back what toBundle and toSavedStateHandle write, so a round trip gives
 * an equal object.
 */
package by.a1.smartphone.screens.auth.signup

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SignUpFragmentArgs(
    val login: String? = null,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("login", this.login)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("login", this.login)
        return result
    }

    companion object {
        @Suppress("CanBeVal", "LocalVariableName")
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignUpFragmentArgs {
            bundle.classLoader = SignUpFragmentArgs::class.java.classLoader
            // A missing key yields null, the same as the constructor default, so absence and a
            // stored null cannot be told apart.
            var `login`: String? = if (bundle.containsKey("login")) {
                bundle.getString("login")
            } else {
                null
            }
            return SignUpFragmentArgs(login)
        }

        @Suppress("CanBeVal", "LocalVariableName")
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SignUpFragmentArgs {
            // Same rule as fromBundle: no "login" entry means a null login rather than an error.
            var `login`: String? = if (savedStateHandle.contains("login")) {
                savedStateHandle.get<String?>("login")
            } else {
                null
            }
            return SignUpFragmentArgs(login)
        }
    }
}
