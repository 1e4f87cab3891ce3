/*
 * Carries the two product details screen arguments, a required productId and an optional readOnly
 * flag defaulting to false, and converts them to and from a Bundle or a SavedStateHandle under the
 * keys "productId" and "readOnly". The two writing methods store both keys unconditionally, and
 * the two factories read them back, throwing IllegalArgumentException when productId is absent or
 * null.
 */
package by.a1.smartphone.screens.productDetails

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ProductDetailsFragmentArgs(
    val productId: String,
    val readOnly: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("productId", this.productId)
        result.putBoolean("readOnly", this.readOnly)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["productId"] = this.productId
        result["readOnly"] = this.readOnly
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProductDetailsFragmentArgs {
            bundle.classLoader = ProductDetailsFragmentArgs::class.java.classLoader
            val __productId : String
            if (bundle.containsKey("productId")) {
                // A present key that holds null is rejected just like a missing key, since
                // productId is non-null.
                __productId = bundle.getString("productId") ?:
                        throw IllegalArgumentException("Argument \"productId\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue")
            }
            val __readOnly : Boolean
            if (bundle.containsKey("readOnly")) {
                // A stored false and a missing key both give false, so a Bundle holding readOnly =
                // false reads back the same as one without the key.
                __readOnly = bundle.getBoolean("readOnly")
            } else {
                __readOnly = false
            }
            return ProductDetailsFragmentArgs(__productId, __readOnly)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                ProductDetailsFragmentArgs {
            val __productId : String?
            if (savedStateHandle.contains("productId")) {
                __productId = savedStateHandle["productId"]
                if (__productId == null) {
                    throw IllegalArgumentException("Argument \"productId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue")
            }
            val __readOnly : Boolean?
            if (savedStateHandle.contains("readOnly")) {
                __readOnly = savedStateHandle["readOnly"]
                if (__readOnly == null) {
                    // Unlike a Bundle, a SavedStateHandle can hold an explicit null for readOnly,
                    // and that null is rejected rather than treated as false.
                    throw IllegalArgumentException("Argument \"readOnly\" of type boolean does not support null values")
                }
            } else {
                __readOnly = false
            }
            return ProductDetailsFragmentArgs(__productId, __readOnly)
        }
    }
}
