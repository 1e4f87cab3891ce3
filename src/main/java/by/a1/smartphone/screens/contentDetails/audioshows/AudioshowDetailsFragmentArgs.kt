/*
 * Holds the navigation arguments for the audioshow details screen and converts them to and from a
 * Bundle and a SavedStateHandle. All conversions use the keys "id", "partId" and "autoplay". When
 * a key is missing, the value falls back to the constructor default: null for both ids and false
 * for autoplay. A round trip through toBundle and fromBundle, or through toSavedStateHandle and
 * fromSavedStateHandle, gives back equal args.
 */
package by.a1.smartphone.screens.contentDetails.audioshows

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class AudioshowDetailsFragmentArgs(
    val id: String? = null,
    val partId: String? = null,
    val autoplay: Boolean = false
) : NavArgs {
    /**
     * All three keys are written, even when an id is null, so the reader finds each key present.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        result.putString("partId", this.partId)
        result.putBoolean("autoplay", this.autoplay)
        return result
    }

    /**
     * Writing a null id stores the key with a null value, so fromSavedStateHandle reads it back as
     * null.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("id", this.id)
        result.set("partId", this.partId)
        result.set("autoplay", this.autoplay)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AudioshowDetailsFragmentArgs {
            // Setting the class loader lets the bundle unmarshal using this app's classes before
            // any value is read.
            bundle.setClassLoader(AudioshowDetailsFragmentArgs::class.java.classLoader)
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
            } else {
                __id = null
            }
            val __partId : String?
            if (bundle.containsKey("partId")) {
                __partId = bundle.getString("partId")
            } else {
                __partId = null
            }
            val __autoplay : Boolean
            // A missing key takes the same false default as the constructor parameter.
            if (bundle.containsKey("autoplay")) {
                __autoplay = bundle.getBoolean("autoplay")
            } else {
                __autoplay = false
            }
            return AudioshowDetailsFragmentArgs(__id, __partId, __autoplay)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AudioshowDetailsFragmentArgs {
            val __id : String?
            if (savedStateHandle.contains("id")) {
                __id = savedStateHandle["id"]
            } else {
                __id = null
            }
            val __partId : String?
            if (savedStateHandle.contains("partId")) {
                __partId = savedStateHandle["partId"]
            } else {
                __partId = null
            }
            // The type is nullable because the handle can hold the key with a null value. For
            // example, "autoplay" stored as null throws, while a handle with no "autoplay" key
            // gives false.
            val __autoplay : Boolean?
            if (savedStateHandle.contains("autoplay")) {
                __autoplay = savedStateHandle["autoplay"]
                // Unlike id and partId, autoplay cannot be null, so a stored null is rejected
                // rather than replaced by the default.
                if (__autoplay == null) {
                    throw IllegalArgumentException("Argument \"autoplay\" of type boolean does not support null values")
                }
            } else {
                __autoplay = false
            }
            return AudioshowDetailsFragmentArgs(__id, __partId, __autoplay)
        }
    }
}
