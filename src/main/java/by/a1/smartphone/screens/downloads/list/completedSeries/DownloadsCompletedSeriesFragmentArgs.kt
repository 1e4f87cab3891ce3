/*
 * Carries the two navigation arguments of the completed-series downloads screen and converts them
 * to and from a Bundle or a SavedStateHandle under the keys "seriesId" and "isNavigationPage".
 * Both write methods store both keys. Both read methods require seriesId to be present and
 * non-null, throwing IllegalArgumentException otherwise, and treat an absent isNavigationPage as
 * false.
 */
package by.a1.smartphone.screens.downloads.list.completedSeries

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class DownloadsCompletedSeriesFragmentArgs(
  public val seriesId: String,
  public val isNavigationPage: Boolean = false,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("seriesId", this.seriesId)
    result.putBoolean("isNavigationPage", this.isNavigationPage)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["seriesId"] = this.seriesId
    result["isNavigationPage"] = this.isNavigationPage
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DownloadsCompletedSeriesFragmentArgs {
      // Points the bundle at this class's class loader before any value is read from it.
      bundle.classLoader = DownloadsCompletedSeriesFragmentArgs::class.java.classLoader
      val __seriesId : String?
      if (bundle.containsKey("seriesId")) {
        __seriesId = bundle.getString("seriesId")
        if (__seriesId == null) {
          throw IllegalArgumentException("Argument \"seriesId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"seriesId\" is missing and does not have an android:defaultValue")
      }
      val __isNavigationPage : Boolean
      if (bundle.containsKey("isNavigationPage")) {
        // Bundle.getBoolean returns a primitive, so no null check is needed on this path.
        __isNavigationPage = bundle.getBoolean("isNavigationPage")
      } else {
        __isNavigationPage = false
      }
      return DownloadsCompletedSeriesFragmentArgs(__seriesId, __isNavigationPage)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        DownloadsCompletedSeriesFragmentArgs {
      val __seriesId : String?
      if (savedStateHandle.contains("seriesId")) {
        __seriesId = savedStateHandle["seriesId"]
        if (__seriesId == null) {
          throw IllegalArgumentException("Argument \"seriesId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"seriesId\" is missing and does not have an android:defaultValue")
      }
      val __isNavigationPage : Boolean?
      if (savedStateHandle.contains("isNavigationPage")) {
        // The handle yields a nullable value, so an explicitly stored null for isNavigationPage
        // throws here instead of defaulting. Only an absent key gives false.
        __isNavigationPage = savedStateHandle["isNavigationPage"]
        if (__isNavigationPage == null) {
          throw IllegalArgumentException("Argument \"isNavigationPage\" of type boolean does not support null values")
        }
      } else {
        __isNavigationPage = false
      }
      return DownloadsCompletedSeriesFragmentArgs(__seriesId, __isNavigationPage)
    }
  }
}
