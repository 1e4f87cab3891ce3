/*
 * Holds one required navigation argument, a PromoCodeItem, and moves it in and out of a Bundle or
 * SavedStateHandle under the key promoCodeItem. Writing picks the Parcelable form first, then
 * Serializable, and throws if the type is neither. Reading requires both the key and a non-null
 * value, so args built by the companion readers always hold an item; either gap throws
 * IllegalArgumentException.
 */
package by.a1.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.payments.products.items.PromoCodeItem
import java.io.Serializable

public data class PromoDetailsFragmentArgs(
  public val promoCodeItem: PromoCodeItem
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // The type check runs on the class, not the instance, so every item takes the same branch.
    if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      result.putParcelable("promoCodeItem", this.promoCodeItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      result.putSerializable("promoCodeItem", this.promoCodeItem as Serializable)
    } else {
      throw UnsupportedOperationException(PromoCodeItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      // Mirrors toBundle so that a handle built here can be read back by fromSavedStateHandle
      // under the same key.
      result.set("promoCodeItem", this.promoCodeItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      result.set("promoCodeItem", this.promoCodeItem as Serializable)
    } else {
      throw UnsupportedOperationException(PromoCodeItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): PromoDetailsFragmentArgs {
      // Sets the class loader before reading so that the stored item can be unmarshalled into
      // PromoCodeItem.
      bundle.setClassLoader(PromoDetailsFragmentArgs::class.java.classLoader)
      val __promoCodeItem : PromoCodeItem?
      if (bundle.containsKey("promoCodeItem")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          // The cast accepts either stored form; a value of some other type fails here with
          // ClassCastException.
          __promoCodeItem = bundle.get("promoCodeItem") as PromoCodeItem?
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present with a null value is rejected just like a missing key, only with a
        // different message.
        if (__promoCodeItem == null) {
          throw IllegalArgumentException("Argument \"promoCodeItem\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"promoCodeItem\" is missing and does not have an android:defaultValue")
      }
      return PromoDetailsFragmentArgs(__promoCodeItem)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PromoDetailsFragmentArgs {
      val __promoCodeItem : PromoCodeItem?
      if (savedStateHandle.contains("promoCodeItem")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          __promoCodeItem = savedStateHandle["promoCodeItem"]
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__promoCodeItem == null) {
          throw IllegalArgumentException("Argument \"promoCodeItem\" is marked as non-null but was passed a null value")
        }
      } else {
        // With no android:defaultValue to fall back on, a missing key stops construction instead
        // of yielding a default.
        throw IllegalArgumentException("Required argument \"promoCodeItem\" is missing and does not have an android:defaultValue")
      }
      return PromoDetailsFragmentArgs(__promoCodeItem)
    }
  }
}
