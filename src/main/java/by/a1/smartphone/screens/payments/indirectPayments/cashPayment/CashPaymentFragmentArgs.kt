/*
 * Wraps the one required payment argument and converts it to and from a Bundle or a
 * SavedStateHandle, always under the key "payment". The two writers store it as Parcelable or
 * Serializable, and the two readers return it as an IndirectPaymentItem. Both readers throw if the
 * key is absent or holds null, so a key written by one side must match the key the other side
 * reads.
 */
package by.a1.smartphone.screens.payments.indirectPayments.cashPayment

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.payments.IndirectPaymentItem
import java.io.Serializable

public data class CashPaymentFragmentArgs(
    public val payment: IndirectPaymentItem,
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    public fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
            result.putParcelable("payment", this.payment as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
            result.putSerializable("payment", this.payment as Serializable)
        } else {
            // The test is on the class, not the instance, so if the type implements neither
            // interface, every call throws.
            throw UnsupportedOperationException(IndirectPaymentItem::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    public fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
            // The handle uses the same order and key as toBundle, so either reader accepts what
            // either writer produced.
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
        public fun fromBundle(bundle: Bundle): CashPaymentFragmentArgs {
            // Setting this class's loader lets the bundle find the payment class when it unparcels
            // the stored value.
            bundle.classLoader = CashPaymentFragmentArgs::class.java.classLoader
            val __payment : IndirectPaymentItem?
            if (bundle.containsKey("payment")) {
                if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java) ||
                            Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
                    // The stored value is cast back to the payment type whether it went in as
                    // Parcelable or as Serializable.
                    __payment = bundle.get("payment") as IndirectPaymentItem?
                } else {
                    throw UnsupportedOperationException(IndirectPaymentItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected just like a missing key, with a
                // different message.
                if (__payment == null) {
                    throw IllegalArgumentException("Argument \"payment\" is marked as non-null but was passed a null value.")
                }
            } else {
                // There is no default value, so a caller must always supply the payment.
                throw IllegalArgumentException("Required argument \"payment\" is missing and does not have an android:defaultValue")
            }
            return CashPaymentFragmentArgs(__payment)
        }

        @JvmStatic
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CashPaymentFragmentArgs {
            val __payment : IndirectPaymentItem?
            if (savedStateHandle.contains("payment")) {
                if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java) ||
                            Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
                    // Unlike fromBundle, no class loader is set here, and the value is read
                    // straight from the handle by type.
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
            return CashPaymentFragmentArgs(__payment)
        }
    }
}
