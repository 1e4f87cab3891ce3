/*
 * Holds a blocks page's navigation arguments: a required page id and a navigation-page flag that
 * defaults to false. It converts them to and from a Bundle or a SavedStateHandle under the keys
 * "pageId" and "isNavigationPage". On either read path, a missing or null page id throws
 * IllegalArgumentException, and an absent flag falls back to false.
 */
package by.a1.smartphone.screens.blocks

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class BlocksPageFragmentArgs(
  val pageId: String,
  val isNavigationPage: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("pageId", this.pageId)
    result.putBoolean("isNavigationPage", this.isNavigationPage)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("pageId", this.pageId)
    result.set("isNavigationPage", this.isNavigationPage)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BlocksPageFragmentArgs {
      // The bundle is given this class's loader before any value is read, so stored values are
      // unparcelled with it.
      bundle.setClassLoader(BlocksPageFragmentArgs::class.java.classLoader)
      val __pageId : String?
      if (bundle.containsKey("pageId")) {
        __pageId = bundle.getString("pageId")
        if (__pageId == null) {
          throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
      }
      val __isNavigationPage : Boolean
      if (bundle.containsKey("isNavigationPage")) {
        // Bundle.getBoolean never yields null; a value of another type under this key reads as
        // false.
        __isNavigationPage = bundle.getBoolean("isNavigationPage")
      } else {
        __isNavigationPage = false
      }
      return BlocksPageFragmentArgs(__pageId, __isNavigationPage)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): BlocksPageFragmentArgs {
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
      if (savedStateHandle.contains("isNavigationPage")) {
        __isNavigationPage = savedStateHandle["isNavigationPage"]
        // Unlike the bundle path, a key that is present with a null value is rejected here instead
        // of being read as false.
        if (__isNavigationPage == null) {
          throw IllegalArgumentException("Argument \"isNavigationPage\" of type boolean does not support null values")
        }
      } else {
        __isNavigationPage = false
      }
      return BlocksPageFragmentArgs(__pageId, __isNavigationPage)
    }
  }
}
