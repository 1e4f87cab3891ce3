/*
 * Converts the page loader's optional pageId argument to and from a Bundle or a SavedStateHandle,
 * always under the "pageId" key. The to and from functions form round-trip pairs. A key that is
 * missing on read yields null, the same value as the constructor default.
 */
package by.a1.smartphone.screens.pageloader

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class PageLoaderFragmentArgs(
    public val pageId: String? = null,
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    public fun toBundle(): Bundle {
        val result = Bundle()
        // The key is written even when pageId is null, so the bundle then holds a null entry
        // rather than lacking the key.
        result.putString("pageId", this.pageId)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    public fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("pageId", this.pageId)
        return result
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): PageLoaderFragmentArgs {
            bundle.classLoader = PageLoaderFragmentArgs::class.java.classLoader
            val __pageId : String?
            if (bundle.containsKey("pageId")) {
                __pageId = bundle.getString("pageId")
            } else {
                __pageId = null
            }
            return PageLoaderFragmentArgs(__pageId)
        }

        @JvmStatic
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                PageLoaderFragmentArgs {
            val __pageId : String?
            if (savedStateHandle.contains("pageId")) {
                __pageId = savedStateHandle["pageId"]
            } else {
                __pageId = null
            }
            return PageLoaderFragmentArgs(__pageId)
        }
    }
}
