/*
 * Holds the navigation arguments of the program details screen and converts them to and from a
 * Bundle or a SavedStateHandle under the keys "id", "channelId" and "autoplay". The to methods
 * always write all three keys. The from methods read the keys back, require "id" to be present and
 * non-null, and fall back to null for channelId and false for autoplay when a key is absent.
 */
package by.a1.smartphone.screens.programDetails

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class ProgramDetailsFragmentArgs(
    val id: String,
    val channelId: String? = null,
    val autoplay: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        result.putString("channelId", this.channelId)
        result.putBoolean("autoplay", this.autoplay)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle = SavedStateHandle().also {
        it["id"] = this.id
        it["channelId"] = this.channelId
        it["autoplay"] = this.autoplay
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProgramDetailsFragmentArgs {
            // Sets this class's class loader on the bundle so that its values are unpacked with
            // the app's classes.
            bundle.setClassLoader(ProgramDetailsFragmentArgs::class.java.classLoader)
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
                // A key that is present but holds null is rejected just like a missing key,
                // because id is non-null.
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __channelId : String?
            if (bundle.containsKey("channelId")) {
                __channelId = bundle.getString("channelId")
            } else {
                __channelId = null
            }
            val __autoplay : Boolean
            // A missing key falls back to false, the same default as the constructor.
            if (bundle.containsKey("autoplay")) {
                __autoplay = bundle.getBoolean("autoplay")
            } else {
                __autoplay = false
            }
            // For example, a bundle holding only id "42" yields ProgramDetailsFragmentArgs("42",
            // null, false).
            return ProgramDetailsFragmentArgs(__id, __channelId, __autoplay)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ProgramDetailsFragmentArgs {
            val __id : String?
            if (savedStateHandle.contains("id")) {
                __id = savedStateHandle["id"]
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __channelId : String?
            if (savedStateHandle.contains("channelId")) {
                __channelId = savedStateHandle["channelId"]
            } else {
                __channelId = null
            }
            // Typed as nullable because a SavedStateHandle can hold null under any key.
            val __autoplay : Boolean?
            if (savedStateHandle.contains("autoplay")) {
                __autoplay = savedStateHandle["autoplay"]
                // Unlike fromBundle, a present autoplay key holding null is rejected instead of
                // being read as false.
                if (__autoplay == null) {
                    throw IllegalArgumentException("Argument \"autoplay\" of type boolean does not support null values")
                }
            } else {
                __autoplay = false
            }
            return ProgramDetailsFragmentArgs(__id, __channelId, __autoplay)
        }
    }
}
