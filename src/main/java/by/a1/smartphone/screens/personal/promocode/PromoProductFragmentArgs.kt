/*
 * Carries a purchasable product and a promo code item between navigation destinations by writing
 * them into a Bundle or SavedStateHandle under the keys "product" and "promoCodeItem", and
 * rebuilding them from either. Every write and read first checks at run time whether the declared
 * class is Parcelable, then Serializable, and throws UnsupportedOperationException if it is
 * neither. The readers need both keys to be present with non-null values and otherwise throw
 * IllegalArgumentException, so the key strings in the writers and readers must stay identical.
 */
package by.a1.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.products.items.PromoCodeItem
import java.io.Serializable

/**
 * Both fields are non-null, so an instance always holds both values and the readers enforce the
 * same rule on incoming data.
 */
data class PromoProductFragmentArgs(
  val product: Purchasable.Product,
  val promoCodeItem: PromoCodeItem
) : NavArgs {
  /**
   * Builds a fresh Bundle on each call, so changing it afterwards does not affect this object.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check is made against the declared class, not the object's own class, and Parcelable is
    // tested first, so a type that implements both is stored with putParcelable.
    if (Parcelable::class.java.isAssignableFrom(Purchasable.Product::class.java)) {
      result.putParcelable("product", this.product as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Purchasable.Product::class.java)) {
      result.putSerializable("product", this.product as Serializable)
    } else {
      throw UnsupportedOperationException(Purchasable.Product::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // Same choice as for the product, applied to the promo code item under its own key.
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

  /**
   * Uses the same keys as toBundle, so fromSavedStateHandle can read back what this writes.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(Purchasable.Product::class.java)) {
      result.set("product", this.product as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Purchasable.Product::class.java)) {
      result.set("product", this.product as Serializable)
    } else {
      throw UnsupportedOperationException(Purchasable.Product::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      result.set("promoCodeItem", this.promoCodeItem as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
      result.set("promoCodeItem", this.promoCodeItem as Serializable)
    } else {
      throw UnsupportedOperationException(PromoCodeItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PromoProductFragmentArgs {
      // Sets the class loader before any value is read so that app-defined Parcelable classes can
      // be unmarshalled from the Bundle.
      bundle.classLoader = PromoProductFragmentArgs::class.java.classLoader
      val __product : Purchasable.Product?
      if (bundle.containsKey("product")) {
        if (Parcelable::class.java.isAssignableFrom(Purchasable.Product::class.java) ||
            Serializable::class.java.isAssignableFrom(Purchasable.Product::class.java)) {
          // The cast is to a nullable type so that a stored null reaches the explicit check below;
          // a value of an unrelated type fails here with ClassCastException instead.
          __product = bundle.get("product") as Purchasable.Product?
        } else {
          throw UnsupportedOperationException(Purchasable.Product::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key present with a null value is rejected, which is a separate error from a missing
        // key.
        if (__product == null) {
          throw IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.")
        }
      } else {
        // There is no fallback value, so a Bundle without "product" cannot produce an instance.
        throw IllegalArgumentException("Required argument \"product\" is missing and does not have an android:defaultValue")
      }
      // Repeats the product steps for the promo code item; the product is checked first, so when
      // both are missing the error names "product".
      val __promoCodeItem : PromoCodeItem?
      if (bundle.containsKey("promoCodeItem")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          __promoCodeItem = bundle.get("promoCodeItem") as PromoCodeItem?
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
      // Reached only when both values were found and are non-null.
      return PromoProductFragmentArgs(__product, __promoCodeItem)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PromoProductFragmentArgs {
      val __product : Purchasable.Product?
      if (savedStateHandle.contains("product")) {
        if (Parcelable::class.java.isAssignableFrom(Purchasable.Product::class.java) ||
            Serializable::class.java.isAssignableFrom(Purchasable.Product::class.java)) {
          __product = savedStateHandle.get<Purchasable.Product?>("product")
        } else {
          throw UnsupportedOperationException(Purchasable.Product::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__product == null) {
          throw IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"product\" is missing and does not have an android:defaultValue")
      }
      val __promoCodeItem : PromoCodeItem?
      if (savedStateHandle.contains("promoCodeItem")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          __promoCodeItem = savedStateHandle.get<PromoCodeItem?>("promoCodeItem")
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Null values are rejected the same way as in fromBundle.
        if (__promoCodeItem == null) {
          throw IllegalArgumentException("Argument \"promoCodeItem\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"promoCodeItem\" is missing and does not have an android:defaultValue")
      }
      return PromoProductFragmentArgs(__product, __promoCodeItem)
    }
  }
}
