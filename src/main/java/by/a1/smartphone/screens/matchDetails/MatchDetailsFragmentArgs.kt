/*
 * Holds the three navigation arguments of the match details screen and converts them to and from a
 * Bundle or a SavedStateHandle under the keys "id", "highlightId" and "autoplay". The writers,
 * toBundle and toSavedStateHandle, put all three keys every time, including a null highlightId.
 * The readers, fromBundle and fromSavedStateHandle, require a non-null "id". They fall back to
 * null and false when the other keys are absent.
 */
package by.a1.smartphone.screens.matchDetails

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class MatchDetailsFragmentArgs(
    val id: String,
    val highlightId: String? = null,
    val autoplay: Boolean = false
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        // A nullable highlightId is still stored, so the key is present with a null value rather
        // than missing.
        val result = Bundle()
        result.putString("id", this.id)
        result.putString("highlightId", this.highlightId)
        result.putBoolean("autoplay", this.autoplay)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("id", this.id)
        result.set("highlightId", this.highlightId)
        result.set("autoplay", this.autoplay)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MatchDetailsFragmentArgs {
            bundle.classLoader = MatchDetailsFragmentArgs::class.java.classLoader
            // A present key holding null fails just like a missing key, so the returned id is
            // never null.
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            // A missing key and a stored null both give null here, so the two cases can't be told
            // apart after reading.
            val __highlightId : String?
            if (bundle.containsKey("highlightId")) {
                __highlightId = bundle.getString("highlightId")
            } else {
                __highlightId = null
            }
            val __autoplay : Boolean
            // A missing key gives false, the same default as the constructor.
            if (bundle.containsKey("autoplay")) {
                __autoplay = bundle.getBoolean("autoplay")
            } else {
                __autoplay = false
            }
            return MatchDetailsFragmentArgs(__id, __highlightId, __autoplay)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MatchDetailsFragmentArgs {
            val __id : String?
            if (savedStateHandle.contains("id")) {
                __id = savedStateHandle["id"]
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __highlightId : String?
            if (savedStateHandle.contains("highlightId")) {
                __highlightId = savedStateHandle["highlightId"]
            } else {
                __highlightId = null
            }
            // Unlike fromBundle, a stored null is rejected here instead of falling back. For
            // example, a handle holding autoplay = null throws, while a handle with no "autoplay"
            // key yields false.
            val __autoplay : Boolean?
            if (savedStateHandle.contains("autoplay")) {
                __autoplay = savedStateHandle["autoplay"]
                if (__autoplay == null) {
                    throw IllegalArgumentException("Argument \"autoplay\" of type boolean does not support null values")
                }
            } else {
                __autoplay = false
            }
            return MatchDetailsFragmentArgs(__id, __highlightId, __autoplay)
        }
    }
}
