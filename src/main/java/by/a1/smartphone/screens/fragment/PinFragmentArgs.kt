/*
 * Carries the PIN screen's arguments (a required PinTarget plus optional resultCode and title) and
 * converts them to and from a Bundle or a SavedStateHandle under the keys "target", "resultCode"
 * and "title". The writers and readers must use the same keys for a round trip to rebuild an equal
 * object. Reading fails with IllegalArgumentException when target is missing or null, while the
 * two strings fall back to null. If PinTarget is neither Parcelable nor Serializable, every
 * conversion throws UnsupportedOperationException.
 */
package by.a1.smartphone.screens.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.security.pin.PinTarget
import java.io.Serializable

/**
 * As a data class, two instances holding the same three values are equal, which is what a toBundle
 * then fromBundle round trip gives back.
 */
data class PinFragmentArgs(
  val target: PinTarget,
  val resultCode: String? = null,
  val title: String? = null,
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The Parcelable check runs first, so a PinTarget implementing both interfaces is stored as a
    // Parcelable; the test looks only at the PinTarget class, so every call takes the same branch.
    if (Parcelable::class.java.isAssignableFrom(PinTarget::class.java)) {
      result.putParcelable("target", this.target as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PinTarget::class.java)) {
      result.putSerializable("target", this.target as Serializable)
    } else {
      throw UnsupportedOperationException(PinTarget::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // A null string is still stored under its key, and the reader turns it back into null, just as
    // it does for an absent key.
    result.putString("resultCode", this.resultCode)
    result.putString("title", this.title)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(PinTarget::class.java)) {
      result.set("target", this.target as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PinTarget::class.java)) {
      result.set("target", this.target as Serializable)
    } else {
      throw UnsupportedOperationException(PinTarget::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("resultCode", this.resultCode)
    result.set("title", this.title)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PinFragmentArgs {
      // Reading a custom Parcelable needs a class loader that can see the app's classes, so it is
      // set before any value is read.
      bundle.classLoader = PinFragmentArgs::class.java.classLoader
      val __target : PinTarget?
      if (bundle.containsKey("target")) {
        if (Parcelable::class.java.isAssignableFrom(PinTarget::class.java) ||
            Serializable::class.java.isAssignableFrom(PinTarget::class.java)) {
          // A stored value of some other type fails this cast with ClassCastException rather than
          // the IllegalArgumentException below.
          __target = bundle.get("target") as PinTarget?
        } else {
          throw UnsupportedOperationException(PinTarget::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected, because the constructor's target is
        // non-null.
        if (__target == null) {
          throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
      }
      // An absent key and a stored null both give null here.
      val __resultCode : String?
      if (bundle.containsKey("resultCode")) {
        __resultCode = bundle.getString("resultCode")
      } else {
        __resultCode = null
      }
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
      } else {
        __title = null
      }
      return PinFragmentArgs(__target, __resultCode, __title)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PinFragmentArgs {
      val __target : PinTarget?
      if (savedStateHandle.contains("target")) {
        if (Parcelable::class.java.isAssignableFrom(PinTarget::class.java) ||
            Serializable::class.java.isAssignableFrom(PinTarget::class.java)) {
          __target = savedStateHandle.get<PinTarget?>("target")
        } else {
          throw UnsupportedOperationException(PinTarget::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__target == null) {
          throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
      }
      val __resultCode : String?
      if (savedStateHandle.contains("resultCode")) {
        __resultCode = savedStateHandle.get<String?>("resultCode")
      } else {
        __resultCode = null
      }
      val __title : String?
      if (savedStateHandle.contains("title")) {
        __title = savedStateHandle.get<String?>("title")
      } else {
        __title = null
      }
      return PinFragmentArgs(__target, __resultCode, __title)
    }
  }
}
