/*
 * Carries the downloads screen's two navigation flags and converts them to and from a Bundle or a
 * SavedStateHandle under the same string keys. Writers always put both keys, and readers fall back
 * to the constructor defaults, false and true, when a key is absent, so a round trip keeps the
 * values and an empty source yields the defaults. The SavedStateHandle reader also rejects a key
 * that is present but holds null.
 */
package by.a1.smartphone.screens.downloads.list

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DownloadsFragmentArgs(
    val isNavigationPage: Boolean = false,
    val visibleBottomNavigation: Boolean = true,
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        result.putBoolean("visibleBottomNavigation", this.visibleBottomNavigation)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["isNavigationPage"] = this.isNavigationPage
        result["visibleBottomNavigation"] = this.visibleBottomNavigation
        return result
    }


    companion object {

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun fromBundle(bundle: Bundle): DownloadsFragmentArgs {
            // Sets the bundle's class loader before any read, even though only booleans are read
            // here.
            bundle.classLoader = DownloadsFragmentArgs::class.java.classLoader
            val __isNavigationPage: Boolean
            // The containsKey check matters because getBoolean returns false for a missing key,
            // which would override the true default of visibleBottomNavigation.
            if (bundle.containsKey("isNavigationPage")) {
                __isNavigationPage = bundle.getBoolean("isNavigationPage")
            } else {
                __isNavigationPage = false
            }
            val __visibleBottomNavigation: Boolean
            if (bundle.containsKey("visibleBottomNavigation")) {
                __visibleBottomNavigation = bundle.getBoolean("visibleBottomNavigation")
            } else {
                // For example, an empty Bundle gives isNavigationPage false and
                // visibleBottomNavigation true.
                __visibleBottomNavigation = true
            }
            return DownloadsFragmentArgs(__isNavigationPage, __visibleBottomNavigation)
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DownloadsFragmentArgs {
            val __isNavigationPage : Boolean?
            if (savedStateHandle.contains("isNavigationPage")) {
                __isNavigationPage = savedStateHandle["isNavigationPage"]
                // contains is true even for a stored null, so the value is checked separately; a
                // null here throws IllegalArgumentException instead of falling back to the
                // default.
                if (__isNavigationPage == null) {
                    throw IllegalArgumentException("Argument \"isNavigationPage\" of type boolean does not support null values")
                }
            } else {
                __isNavigationPage = false
            }
            val __visibleBottomNavigation : Boolean?
            if (savedStateHandle.contains("visibleBottomNavigation")) {
                __visibleBottomNavigation = savedStateHandle["visibleBottomNavigation"]
                if (__visibleBottomNavigation == null) {
                    throw IllegalArgumentException("Argument \"visibleBottomNavigation\" of type boolean does not support null values")
                }
            } else {
                __visibleBottomNavigation = true
            }
            return DownloadsFragmentArgs(__isNavigationPage, __visibleBottomNavigation)
        }
    }
}
