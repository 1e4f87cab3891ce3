/*
 * Holds the one required "payment" argument and converts it to and from a Bundle and a
 * SavedStateHandle under the key "payment". Each conversion checks at runtime whether
 * IndirectPaymentItem is Parcelable or Serializable and stores it that way. If it is neither, it
 * throws UnsupportedOperationException. Both readers throw IllegalArgumentException when the key
 * is missing or holds null, so every instance they build has a payment.
 */
package by.a1.smartphone.screens.payments.indirectPayments.externalPayment

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.payments.IndirectPaymentItem
import java.io.Serializable

public data class ExternalPaymentFragmentArgs(
  public val payment: IndirectPaymentItem,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type that implements both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
      result.putParcelable("payment", this.payment as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
      result.putSerializable("payment", this.payment as Serializable)
    } else {
      throw UnsupportedOperationException(IndirectPaymentItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  /**
   * Uses the same key and type checks as toBundle, so fromSavedStateHandle can read the value
   * back.
   */
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
      result.set("payment", this.payment as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
      result.set("payment", this.payment as Serializable)
    } else {
      throw UnsupportedOperationException(IndirectPaymentItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ExternalPaymentFragmentArgs {
      // Setting this class's loader lets the bundle rebuild app-defined Parcelable payment classes
      // when the value is read.
      bundle.setClassLoader(ExternalPaymentFragmentArgs::class.java.classLoader)
      val __payment : IndirectPaymentItem?
      if (bundle.containsKey("payment")) {
        if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java) ||
            Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
          // Casts the raw stored value. A value of another type under this key ends in a
          // ClassCastException rather than an IllegalArgumentException.
          __payment = bundle.get("payment") as IndirectPaymentItem?
        } else {
          throw UnsupportedOperationException(IndirectPaymentItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // For example, a bundle whose "payment" key was put with a null value passes containsKey
        // but is rejected here.
        if (__payment == null) {
          throw IllegalArgumentException("Argument \"payment\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"payment\" is missing and does not have an android:defaultValue")
      }
      return ExternalPaymentFragmentArgs(__payment)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ExternalPaymentFragmentArgs {
      val __payment : IndirectPaymentItem?
      if (savedStateHandle.contains("payment")) {
        if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java) ||
            Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
          __payment = savedStateHandle.get<IndirectPaymentItem?>("payment")
        } else {
          throw UnsupportedOperationException(IndirectPaymentItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__payment == null) {
          throw IllegalArgumentException("Argument \"payment\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"payment\" is missing and does not have an android:defaultValue")
      }
      return ExternalPaymentFragmentArgs(__payment)
    }
  }
}
