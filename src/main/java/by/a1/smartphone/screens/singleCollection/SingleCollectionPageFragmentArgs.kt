/*
 * Moves a page id and a navigation-page flag between a Bundle or SavedStateHandle and a typed
 * value, using the keys "pageId" and "isNavigationPage" in both directions. The to-methods write
 * both keys. The from-methods read them back, require pageId and fall back to false when the flag
 * is absent, so a round trip gives an equal object.
 */
package by.a1.smartphone.screens.singleCollection

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SingleCollectionPageFragmentArgs(
    val pageId: String,
    val isNavigationPage: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("pageId", this.pageId)
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("pageId", this.pageId)
        result.set("isNavigationPage", this.isNavigationPage)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SingleCollectionPageFragmentArgs {
            // Sets the class loader before reading so the bundle's contents can be unpacked with
            // this module's classes.
            bundle.classLoader = SingleCollectionPageFragmentArgs::class.java.classLoader
            val __pageId : String?
            if (bundle.containsKey("pageId")) {
                __pageId = bundle.getString("pageId")
                if (__pageId == null) {
                    throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
            }
            val __isNavigationPage : Boolean
            // getBoolean returns a primitive here, so a present key cannot yield null and no null
            // check is needed.
            if (bundle.containsKey("isNavigationPage")) {
                __isNavigationPage = bundle.getBoolean("isNavigationPage")
            } else {
                __isNavigationPage = false
            }
            return SingleCollectionPageFragmentArgs(__pageId, __isNavigationPage)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SingleCollectionPageFragmentArgs {
            val __pageId : String?
            if (savedStateHandle.contains("pageId")) {
                __pageId = savedStateHandle["pageId"]
                if (__pageId == null) {
                    throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
            }
            val __isNavigationPage : Boolean?
            if (savedStateHandle.contains("isNavigationPage")) {
                __isNavigationPage = savedStateHandle["isNavigationPage"]
                if (__isNavigationPage == null) {
                    throw IllegalArgumentException("Argument \"isNavigationPage\" of type boolean does not support null values")
                }
            } else {
                __isNavigationPage = false
            }
            return SingleCollectionPageFragmentArgs(__pageId, __isNavigationPage)
        }
    }
}
