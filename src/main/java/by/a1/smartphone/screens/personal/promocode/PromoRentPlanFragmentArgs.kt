/*
 * Holds the two required arguments of the promo-code rent-plan screen, a rent plan and a promo
 * code, and converts them to and from a Bundle or a SavedStateHandle under the keys "rentPlan" and
 * "promoCodeItem". The writers store each value as Parcelable when its class implements
 * Parcelable, otherwise as Serializable, and throw UnsupportedOperationException when it
 * implements neither. The readers check the same condition, then require each key to be present
 * and non-null, throwing IllegalArgumentException otherwise. A Bundle from toBundle is meant for
 * fromBundle, and a handle from toSavedStateHandle for fromSavedStateHandle.
 */
package by.a1.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import java.io.Serializable

/**
 * Both properties are non-null and have no defaults, so every reader below rejects a missing or
 * null value instead of substituting one.
 */
data class PromoRentPlanFragmentArgs(
  val rentPlan: PlanItem.Rent,
  val promoCodeItem: PromoCodeItem
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val __outBundle = Bundle()
    if (Parcelable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) {
      __outBundle.putParcelable("rentPlan", this.rentPlan as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) {
      __outBundle.putSerializable("rentPlan", this.rentPlan as Serializable)
    } else {
      throw UnsupportedOperationException(PlanItem.Rent::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // A failure on rentPlan's type throws before promoCodeItem is examined, so no partly filled
    // Bundle is ever returned.
    if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      __outBundle.putParcelable("promoCodeItem", this.promoCodeItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      __outBundle.putSerializable("promoCodeItem", this.promoCodeItem as Serializable)
    } else {
      throw UnsupportedOperationException(PromoCodeItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return __outBundle
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val __outSavedStateHandle = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) {
      __outSavedStateHandle.set("rentPlan", this.rentPlan as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) {
      __outSavedStateHandle.set("rentPlan", this.rentPlan as Serializable)
    } else {
      throw UnsupportedOperationException(PlanItem.Rent::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      __outSavedStateHandle.set("promoCodeItem", this.promoCodeItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      __outSavedStateHandle.set("promoCodeItem", this.promoCodeItem as Serializable)
    } else {
      throw UnsupportedOperationException(PromoCodeItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return __outSavedStateHandle
  }

  companion object {
    @JvmStatic
    fun fromBundle(__bundle: Bundle): PromoRentPlanFragmentArgs {
      // The class loader must be set before get, so the Bundle can rebuild the app's own
      // Parcelable or Serializable classes when it unparcels them.
      __bundle.setClassLoader(PromoRentPlanFragmentArgs::class.java.classLoader)
      val __rentPlan : PlanItem.Rent?
      if (__bundle.containsKey("rentPlan")) {
        // Either interface is enough for reading, because get returns the value in whatever form
        // it was stored; the result is then cast to PlanItem.Rent.
        if (Parcelable::class.java.isAssignableFrom(PlanItem.Rent::class.java) ||
            Serializable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) {
          __rentPlan = __bundle.get("rentPlan") as PlanItem.Rent?
        } else {
          throw UnsupportedOperationException(PlanItem.Rent::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // containsKey is true even for a key stored with null, so this separate null check is
        // needed to keep the non-null property valid.
        if (__rentPlan == null) {
          throw IllegalArgumentException("Argument \"rentPlan\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"rentPlan\" is missing and does not have an android:defaultValue")
      }
      val __promoCodeItem : PromoCodeItem?
      if (__bundle.containsKey("promoCodeItem")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          __promoCodeItem = __bundle.get("promoCodeItem") as PromoCodeItem?
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__promoCodeItem == null) {
          throw IllegalArgumentException("Argument \"promoCodeItem\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"promoCodeItem\" is missing and does not have an android:defaultValue")
      }
      return PromoRentPlanFragmentArgs(__rentPlan, __promoCodeItem)
    }

    @JvmStatic
    fun fromSavedStateHandle(__savedStateHandle: SavedStateHandle): PromoRentPlanFragmentArgs {
      val __rentPlan : PlanItem.Rent?
      if (__savedStateHandle.contains("rentPlan")) {
        if (Parcelable::class.java.isAssignableFrom(PlanItem.Rent::class.java) ||
            Serializable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) {
          __rentPlan = __savedStateHandle.get<PlanItem.Rent?>("rentPlan")
        } else {
          throw UnsupportedOperationException(PlanItem.Rent::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // As with the Bundle, a key that is present but holds null passes contains, so it is
        // rejected here.
        if (__rentPlan == null) {
          throw IllegalArgumentException("Argument \"rentPlan\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"rentPlan\" is missing and does not have an android:defaultValue")
      }
      val __promoCodeItem : PromoCodeItem?
      if (__savedStateHandle.contains("promoCodeItem")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          __promoCodeItem = __savedStateHandle.get<PromoCodeItem?>("promoCodeItem")
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__promoCodeItem == null) {
          throw IllegalArgumentException("Argument \"promoCodeItem\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"promoCodeItem\" is missing and does not have an android:defaultValue")
      }
      return PromoRentPlanFragmentArgs(__rentPlan, __promoCodeItem)
    }
  }
}
