/*
 * Carries the two arguments of the products screen and converts them to and from a Bundle or a
 * SavedStateHandle under the keys "pageId" and "isNavigationPage". The to* methods always write
 * both keys, even a null pageId. The from* factories read the keys back and fall back to the
 * constructor defaults, null and false, when a key is absent, so a round trip yields an equal
 * instance.
 */
package by.a1.smartphone.screens.products

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class ProductsFragmentArgs(
    public val pageId: String? = null,
    public val isNavigationPage: Boolean = false,
) : NavArgs {
    public fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("pageId", this.pageId)
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        return result
    }

    public fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("pageId", this.pageId)
        result.set("isNavigationPage", this.isNavigationPage)
        return result
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): ProductsFragmentArgs {
            // Sets the class loader the bundle uses to unparcel its values, before any key is
            // read.
            bundle.setClassLoader(ProductsFragmentArgs::class.java.classLoader)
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
            return ProductsFragmentArgs(__pageId, __isNavigationPage)
        }

        @JvmStatic
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ProductsFragmentArgs {
            val __pageId : String?
            if (savedStateHandle.contains("pageId")) {
                __pageId = savedStateHandle["pageId"]
            } else {
                __pageId = null
            }
            // The type is nullable because a SavedStateHandle can hold an explicit null under a
            // present key; that case throws below instead of becoming false.
            val __isNavigationPage : Boolean?
            if (savedStateHandle.contains("isNavigationPage")) {
                __isNavigationPage = savedStateHandle["isNavigationPage"]
                if (__isNavigationPage == null) {
                    throw IllegalArgumentException("Argument \"isNavigationPage\" of type boolean does not support null values")
                }
            } else {
                __isNavigationPage = false
            }
            return ProductsFragmentArgs(__pageId, __isNavigationPage)
        }
    }
}
