/*
 * Holds the search screen's two navigation arguments, an optional page id and a navigation-page
 * flag. It converts them to and from a Bundle or a SavedStateHandle under the keys "pageId" and
 * "isNavigationPage". Writing and reading use the same key strings, so a value stored by toBundle
 * comes back unchanged from fromBundle. A missing key falls back to the constructor defaults, null
 * and false.
 */
package by.a1.smartphone.screens.search

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SearchFragmentArgs(
    val pageId: String? = null,
    val isNavigationPage: Boolean = false
) : NavArgs {
    @Suppress("CanBeVal", "LocalVariableName")
    fun toBundle(): Bundle {
        val __outBundle = Bundle()
        __outBundle.putString("pageId", this.pageId)
        __outBundle.putBoolean("isNavigationPage", this.isNavigationPage)
        return __outBundle
    }

    @Suppress("CanBeVal", "LocalVariableName")
    fun toSavedStateHandle(): SavedStateHandle {
        val __outSavedStateHandle = SavedStateHandle()
        __outSavedStateHandle.set("pageId", this.pageId)
        __outSavedStateHandle.set("isNavigationPage", this.isNavigationPage)
        return __outSavedStateHandle
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchFragmentArgs {
            // Points the bundle at this app's class loader before any value is read, so
            // unparcelling its contents uses that loader.
            bundle.classLoader = SearchFragmentArgs::class.java.classLoader
            val __pageId : String?
            if (bundle.containsKey("pageId")) {
                __pageId = bundle.getString("pageId")
            } else {
                __pageId = null
            }
            val __isNavigationPage : Boolean
            if (bundle.containsKey("isNavigationPage")) {
                __isNavigationPage = bundle.getBoolean("isNavigationPage")
            } else {
                __isNavigationPage = false
            }
            return SearchFragmentArgs(
                pageId = __pageId,
                isNavigationPage = __isNavigationPage
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SearchFragmentArgs {
            val __pageId : String?
            if (savedStateHandle.contains("pageId")) {
                __pageId = savedStateHandle["pageId"]
            } else {
                __pageId = null
            }
            // This is nullable because the handle may hold an explicit null under the key. That
            // case throws, whereas an absent key quietly gives false.
            val __isNavigationPage : Boolean?
            if (savedStateHandle.contains("isNavigationPage")) {
                __isNavigationPage = savedStateHandle["isNavigationPage"]
                if (__isNavigationPage == null) {
                    throw IllegalArgumentException("Argument \"isNavigationPage\" of type boolean does not support null values")
                }
            } else {
                __isNavigationPage = false
            }
            return SearchFragmentArgs(
                pageId = __pageId,
                isNavigationPage = __isNavigationPage
            )
        }
    }
}
