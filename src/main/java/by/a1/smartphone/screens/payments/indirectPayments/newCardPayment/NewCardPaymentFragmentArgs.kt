/*
 * Carries the one required payment argument of the new-card payment screen between a Bundle or
 * SavedStateHandle and a typed object. toBundle and toSavedStateHandle write the payment under the
 * key "payment". fromBundle and fromSavedStateHandle read it back from that same key, so the
 * string must match on both sides. Each direction checks at run time whether IndirectPaymentItem
 * implements Parcelable, then Serializable, and throws UnsupportedOperationException if it
 * implements neither. Reading throws IllegalArgumentException when the key is absent or holds
 * null.
 */
package by.a1.smartphone.screens.payments.indirectPayments.newCardPayment

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.payments.IndirectPaymentItem
import java.io.Serializable

data class NewCardPaymentFragmentArgs(
    val payment: IndirectPaymentItem
) : NavArgs {
    /**
     * Parcelable is tested before Serializable, so a type that implements both is stored with
     * putParcelable. Each cast runs only after the isAssignableFrom check for the same interface
     * has passed.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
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
     * Uses the same key and the same Parcelable-then-Serializable order as toBundle, so
     * fromSavedStateHandle can read back what this writes.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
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

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewCardPaymentFragmentArgs {
            // The Bundle needs a class loader that can find the payment's class before it can
            // unparcel a custom Parcelable, so this is set before any read.
            bundle.classLoader = NewCardPaymentFragmentArgs::class.java.classLoader
            val __payment : IndirectPaymentItem?
            if (bundle.containsKey("payment")) {
                if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java) ||
                    Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
                    // bundle.get returns whatever was stored, so this one read covers both the
                    // Parcelable and the Serializable case. The cast throws ClassCastException if
                    // the key holds an object of another type.
                    __payment = bundle.get("payment") as IndirectPaymentItem?
                } else {
                    throw UnsupportedOperationException(IndirectPaymentItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected, just like a missing key,
                // because the payment property is non-null.
                if (__payment == null) {
                    throw IllegalArgumentException("Argument \"payment\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"payment\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return NewCardPaymentFragmentArgs(__payment)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NewCardPaymentFragmentArgs {
            val __payment : IndirectPaymentItem?
            if (savedStateHandle.contains("payment")) {
                if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java) ||
                    Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
                    // The generic get takes its type from the declared variable. A missing key is
                    // caught by the contains check above, and a stored null by the null check
                    // below.
                    __payment = savedStateHandle["payment"]
                } else {
                    throw UnsupportedOperationException(IndirectPaymentItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__payment == null) {
                    throw IllegalArgumentException("Argument \"payment\" is marked as non-null " +
                            "but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"payment\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return NewCardPaymentFragmentArgs(__payment)
        }
    }
}
