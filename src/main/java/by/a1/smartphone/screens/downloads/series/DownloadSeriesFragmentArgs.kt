/*
 * Holds the single required seriesId argument for the series downloads screen. It converts that
 * argument to and from a Bundle or a SavedStateHandle under the same "seriesId" key. Each reader
 * rejects input where the key is absent or its value is null.
 */
package by.a1.smartphone.screens.downloads.series

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DownloadSeriesFragmentArgs(
    val seriesId: String
) : NavArgs {
    /**
     * Writes under the key that fromBundle reads, so a round trip returns an equal object.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("seriesId", this.seriesId)
        return result
    }

    /**
     * Uses the same "seriesId" key as fromSavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["seriesId"] = this.seriesId
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DownloadSeriesFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read from
            // it.
            bundle.classLoader = DownloadSeriesFragmentArgs::class.java.classLoader
            val __seriesId : String?
            if (bundle.containsKey("seriesId")) {
                __seriesId = bundle.getString("seriesId")
                if (__seriesId == null) {
                    throw IllegalArgumentException("Argument \"seriesId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"seriesId\" is missing and does not have an android:defaultValue")
            }
            return DownloadSeriesFragmentArgs(__seriesId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DownloadSeriesFragmentArgs {
            val __seriesId : String?
            if (savedStateHandle.contains("seriesId")) {
                // The value is read as String?, so a present key whose value is not a String is
                // not handled by these explicit null checks.
                __seriesId = savedStateHandle["seriesId"]
                if (__seriesId == null) {
                    throw IllegalArgumentException("Argument \"seriesId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"seriesId\" is missing and does not have an android:defaultValue")
            }
            return DownloadSeriesFragmentArgs(__seriesId)
        }
    }
}
