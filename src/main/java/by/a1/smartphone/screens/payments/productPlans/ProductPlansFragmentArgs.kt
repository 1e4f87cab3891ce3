/*
 * Carries the four arguments of the product plans screen and converts them to and from a Bundle
 * and a SavedStateHandle. Both formats use the same keys: "productId", "promoCode",
 * "analyticResourceType" and "analyticResourceId". The writers store every field, nulls included,
 * so a Bundle from toBundle read back by fromBundle gives an equal object. The readers require
 * both the productId and promoCode keys, reject a null productId, accept a null promoCode, and use
 * null for an absent analytic key. Object fields are stored as Parcelable or Serializable,
 * depending on which interface their class implements, and any other class type throws
 * UnsupportedOperationException.
 */
package by.a1.smartphone.screens.payments.productPlans

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.products.items.PromoCodeItem
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * productId must be non-null; promoCode may be null but its key must still be present when
 * reading, and the analytic fields default to null when omitted.
 */
data class ProductPlansFragmentArgs(
  val productId: PurchasableIdentity.Product,
  val promoCode: PromoCodeItem?,
  val analyticResourceType: String? = null,
  val analyticResourceId: String? = null
) : NavArgs {
  /**
   * Builds a new Bundle on each call. The type checks are reflective, so the class hierarchy of
   * each field's declared type picks the branch, not the runtime value.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tried first, so a type that implements both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java)) {
      result.putParcelable("productId", this.productId as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java))
        {
      result.putSerializable("productId", this.productId as Serializable)
    } else {
      throw UnsupportedOperationException(PurchasableIdentity.Product::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      // The nullable cast lets a null promoCode be written, which keeps the key present so the
      // required-key check in fromBundle still passes.
      result.putParcelable("promoCode", this.promoCode as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      result.putSerializable("promoCode", this.promoCode as Serializable?)
    } else {
      throw UnsupportedOperationException(PromoCodeItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // Null strings are stored too; fromBundle then finds the key, and getString returns null,
    // which matches the default.
    result.putString("analyticResourceType", this.analyticResourceType)
    result.putString("analyticResourceId", this.analyticResourceId)
    return result
  }

  /**
   * Mirrors toBundle with the same keys and type branches, but fills a new SavedStateHandle
   * instead of a Bundle.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java)) {
      result.set("productId", this.productId as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java))
        {
      result.set("productId", this.productId as Serializable)
    } else {
      throw UnsupportedOperationException(PurchasableIdentity.Product::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      result.set("promoCode", this.promoCode as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      result.set("promoCode", this.promoCode as Serializable?)
    } else {
      throw UnsupportedOperationException(PromoCodeItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("analyticResourceType", this.analyticResourceType)
    result.set("analyticResourceId", this.analyticResourceId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProductPlansFragmentArgs {
      // Setting the class loader before any get lets the Bundle create the app's own Parcelable or
      // Serializable classes when it unmarshals the values.
      bundle.classLoader = ProductPlansFragmentArgs::class.java.classLoader
      val __productId : PurchasableIdentity.Product?
      if (bundle.containsKey("productId")) {
        // Either interface is enough here, because Bundle.get returns the stored object however it
        // was written, and the cast restores the declared type.
        if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java) ||
            Serializable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java)) {
          __productId = bundle.get("productId") as PurchasableIdentity.Product?
        } else {
          throw UnsupportedOperationException(PurchasableIdentity.Product::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but null is rejected separately from a missing key, so each case
        // throws IllegalArgumentException with its own message.
        if (__productId == null) {
          throw IllegalArgumentException("Argument \"productId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue")
      }
      val __promoCode : PromoCodeItem?
      if (bundle.containsKey("promoCode")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          __promoCode = bundle.get("promoCode") as PromoCodeItem?
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"promoCode\" is missing and does not have an android:defaultValue")
      }
      val __analyticResourceType : String?
      if (bundle.containsKey("analyticResourceType")) {
        __analyticResourceType = bundle.getString("analyticResourceType")
      } else {
        __analyticResourceType = null
      }
      val __analyticResourceId : String?
      if (bundle.containsKey("analyticResourceId")) {
        __analyticResourceId = bundle.getString("analyticResourceId")
      } else {
        __analyticResourceId = null
      }
      return ProductPlansFragmentArgs(
          __productId, __promoCode, __analyticResourceType, __analyticResourceId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ProductPlansFragmentArgs {
      val __productId : PurchasableIdentity.Product?
      if (savedStateHandle.contains("productId")) {
        if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java) ||
            Serializable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java)) {
          // As in fromBundle, the reflective gate only decides whether to read or to throw; the
          // value is read the same way in both cases.
          __productId =
              savedStateHandle.get<PurchasableIdentity.Product?>("productId")
        } else {
          throw UnsupportedOperationException(PurchasableIdentity.Product::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__productId == null) {
          throw IllegalArgumentException(
              "Argument \"productId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue")
      }
      val __promoCode : PromoCodeItem?
      if (savedStateHandle.contains("promoCode")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          __promoCode = savedStateHandle.get<PromoCodeItem?>("promoCode")
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"promoCode\" is missing and does not have an android:defaultValue")
      }
      val __analyticResourceType : String?
      if (savedStateHandle.contains("analyticResourceType")) {
        __analyticResourceType =
            savedStateHandle.get<String?>("analyticResourceType")
      } else {
        __analyticResourceType = null
      }
      val __analyticResourceId : String?
      if (savedStateHandle.contains("analyticResourceId")) {
        __analyticResourceId = savedStateHandle.get<String?>("analyticResourceId")
      } else {
        __analyticResourceId = null
      }
      return ProductPlansFragmentArgs(__productId, __promoCode, __analyticResourceType,
          __analyticResourceId)
    }
  }
}
