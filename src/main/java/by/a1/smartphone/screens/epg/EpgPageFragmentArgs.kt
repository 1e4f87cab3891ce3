/*
 * Holds the two navigation arguments of the EPG page screen and converts them to and from a Bundle
 * or a SavedStateHandle under the keys "pageId" and "isNavigationPage". Both read paths apply the
 * same rules. pageId is required and must not be null, or an IllegalArgumentException is thrown.
 * isNavigationPage falls back to false when its key is absent. Writing an instance out and reading
 * it back gives an equal data class.
 */
package by.a1.smartphone.screens.epg

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * pageId has no default, so every caller must supply it, while isNavigationPage defaults to false,
 * matching the fallback in both read paths.
 */
data class EpgPageFragmentArgs(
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
        fun fromBundle(bundle: Bundle): EpgPageFragmentArgs {
            // The loader is set before any get call, so any unparcelling uses this app's class
            // loader.
            bundle.classLoader = EpgPageFragmentArgs::class.java.classLoader
            val __pageId : String?
            if (bundle.containsKey("pageId")) {
                __pageId = bundle.getString("pageId")
                // A key that is present but holds null gets its own error message, separate from a
                // missing key.
                if (__pageId == null) {
                    throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
            }
            val __isNavigationPage : Boolean
            // An absent key gives false, the same as the constructor default.
            __isNavigationPage = if (bundle.containsKey("isNavigationPage")) {
                bundle.getBoolean("isNavigationPage")
            } else {
                false
            }
            return EpgPageFragmentArgs(__pageId, __isNavigationPage)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                EpgPageFragmentArgs {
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
            __isNavigationPage = if (savedStateHandle.contains("isNavigationPage")) {
                // Unlike fromBundle, where getBoolean returns false for a stored null, a present
                // but null value here is rejected.
                savedStateHandle["isNavigationPage"]
                        ?: throw IllegalArgumentException("Argument \"isNavigationPage\" of type boolean does not support null values")
            } else {
                false
            }
            return EpgPageFragmentArgs(__pageId, __isNavigationPage)
        }
    }
}
