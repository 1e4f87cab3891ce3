/*
 * Carries one optional notification details value between navigation destinations, stored under
 * the single key "notificationDetailsData" in either a Bundle or a SavedStateHandle. toBundle and
 * toSavedStateHandle write the value, and fromBundle and fromSavedStateHandle read it back into a
 * new args instance, so the key string must match on both sides. A run-time reflection check on
 * the details type picks whether it is stored as Parcelable or Serializable. A missing key is read
 * back as null rather than treated as an error.
 */
package by.a1.smartphone.screens.notifications.details.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDetailsData
import java.io.Serializable

data class NotificationDetailsFragmentArgs(
  val notificationDetailsData: NotificationDetailsData? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a type that implements both interfaces is stored as
    // Parcelable. A type that implements neither writes nothing, and fromBundle then reads the
    // missing key as null.
    if (Parcelable::class.java.isAssignableFrom(NotificationDetailsData::class.java)) {
      result.putParcelable("notificationDetailsData", this.notificationDetailsData as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(NotificationDetailsData::class.java)) {
      result.putSerializable("notificationDetailsData",
          this.notificationDetailsData as Serializable?)
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(NotificationDetailsData::class.java)) {
      result.set("notificationDetailsData", this.notificationDetailsData as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(NotificationDetailsData::class.java)) {
      result.set("notificationDetailsData", this.notificationDetailsData as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NotificationDetailsFragmentArgs {
      // The bundle is given this class's class loader so that it can unpack the app's own
      // parcelable class when the value is read.
      bundle.classLoader = NotificationDetailsFragmentArgs::class.java.classLoader
      val __notificationDetailsData : NotificationDetailsData?
      if (bundle.containsKey("notificationDetailsData")) {
        // This check runs only when the key is present. A stored value whose type is neither
        // Parcelable nor Serializable throws instead of returning null.
        if (Parcelable::class.java.isAssignableFrom(NotificationDetailsData::class.java) ||
            Serializable::class.java.isAssignableFrom(NotificationDetailsData::class.java)) {
          __notificationDetailsData =
              bundle.get("notificationDetailsData") as NotificationDetailsData?
        } else {
          throw UnsupportedOperationException(NotificationDetailsData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __notificationDetailsData = null
      }
      return NotificationDetailsFragmentArgs(__notificationDetailsData)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        NotificationDetailsFragmentArgs {
      val __notificationDetailsData : NotificationDetailsData?
      if (savedStateHandle.contains("notificationDetailsData")) {
        if (Parcelable::class.java.isAssignableFrom(NotificationDetailsData::class.java) ||
            Serializable::class.java.isAssignableFrom(NotificationDetailsData::class.java)) {
          __notificationDetailsData =
              savedStateHandle.get<NotificationDetailsData?>("notificationDetailsData")
        } else {
          throw UnsupportedOperationException(NotificationDetailsData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __notificationDetailsData = null
      }
      return NotificationDetailsFragmentArgs(__notificationDetailsData)
    }
  }
}
