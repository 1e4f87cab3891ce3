/*
 * Carries a navigation page's required pageId and optional subPageId between screens. It converts
 * them to and from a Bundle or a SavedStateHandle under the keys "pageId" and "subPageId".
 * toBundle pairs with fromBundle, and toSavedStateHandle pairs with fromSavedStateHandle. Reading
 * throws IllegalArgumentException when pageId is absent or null, while a missing subPageId simply
 * becomes null.
 */
package by.a1.smartphone.screens.navigation

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class NavigationPageFragmentArgs(
    val pageId: String,
    val subPageId: String? = null
) : NavArgs {
    /**
     * subPageId is written even when null, so the key is always present and fromBundle reads it
     * back as null either way.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("pageId", this.pageId)
        result.putString("subPageId", this.subPageId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("pageId", this.pageId)
        result.set("subPageId", this.subPageId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NavigationPageFragmentArgs {
            // Sets the class loader before any lookup so the bundle unpacks its values with this
            // app's classes.
            bundle.classLoader = NavigationPageFragmentArgs::class.java.classLoader
            val __pageId : String?
            if (bundle.containsKey("pageId")) {
                __pageId = bundle.getString("pageId")
                // A key that is present but holds null is rejected like a missing key, because the
                // pageId property is non-nullable.
                if (__pageId == null) {
                    throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
            }
            val __subPageId : String?
            if (bundle.containsKey("subPageId")) {
                __subPageId = bundle.getString("subPageId")
            } else {
                // An absent subPageId falls back to null, the same value as the constructor
                // default.
                __subPageId = null
            }
            return NavigationPageFragmentArgs(__pageId, __subPageId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NavigationPageFragmentArgs {
            // Reads the same two keys as fromBundle and applies the same rules for null and
            // missing keys.
            val __pageId : String?
            if (savedStateHandle.contains("pageId")) {
                __pageId = savedStateHandle["pageId"]
                if (__pageId == null) {
                    throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
            }
            val __subPageId : String?
            if (savedStateHandle.contains("subPageId")) {
                __subPageId = savedStateHandle["subPageId"]
            } else {
                __subPageId = null
            }
            return NavigationPageFragmentArgs(__pageId, __subPageId)
        }
    }
}
