/*
 * Carries the optional login argument of the sign-in screen under the key "login". It converts
 * that argument to and from a Bundle or a SavedStateHandle, and each reader falls back to null
 * when the key is absent.
 */
package by.a1.smartphone.screens.auth.signin

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SignInFragmentArgs(val login: String? = null) : NavArgs {
    fun toBundle() = Bundle().apply { putString("login", login) }

    fun toSavedStateHandle() = SavedStateHandle().apply { set("login", login) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignInFragmentArgs {
            bundle.classLoader = SignInFragmentArgs::class.java.classLoader
            // An absent key and a stored null both give a null login.
            val login: String? = if (bundle.containsKey("login")) bundle.getString("login") else null
            return SignInFragmentArgs(login)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SignInFragmentArgs {
            val login: String? = if (savedStateHandle.contains("login")) savedStateHandle["login"] else null
            return SignInFragmentArgs(login)
        }
    }
}
