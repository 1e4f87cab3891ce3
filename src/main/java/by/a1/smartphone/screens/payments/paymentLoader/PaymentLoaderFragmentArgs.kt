/*
 * Holds the single required PaymentDirection argument for the payment loader screen and converts
 * it to and from a Bundle or a SavedStateHandle under the key "paymentDirection". The writers
 * check the class at run time and store it as Parcelable in preference to Serializable. The
 * readers accept either form and cast it back, so a value written by toBundle reads back through
 * fromBundle. Every path throws on a missing or null value, and on a PaymentDirection type that
 * implements neither interface.
 */
package by.a1.smartphone.screens.payments.paymentLoader

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import by.a1.common.helpers.payment.PaymentDirection

import java.io.Serializable

data class PaymentLoaderFragmentArgs(
    val paymentDirection: PaymentDirection
) : NavArgs {
    /**
     * PaymentDirection is a fixed type, so the same branch runs on every call, and Parcelable wins
     * if the type implements both interfaces.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
            result.putParcelable("paymentDirection", this.paymentDirection as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
            result.putSerializable("paymentDirection", this.paymentDirection as Serializable)
        } else {
            // Reached only when the type implements neither interface; nothing is written and no
            // Bundle is returned.
            throw UnsupportedOperationException(PaymentDirection::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Mirrors toBundle for a SavedStateHandle under the same key, so fromSavedStateHandle can read
     * the value back.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
            result["paymentDirection"] = this.paymentDirection as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
            result["paymentDirection"] = this.paymentDirection as Serializable
        } else {
            throw UnsupportedOperationException(PaymentDirection::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentLoaderFragmentArgs {
            // Uses this class's own loader so the Bundle can find the PaymentDirection class when
            // unparcelling it; the default loader may not find app classes.
            bundle.classLoader = PaymentLoaderFragmentArgs::class.java.classLoader
            val __paymentDirection: PaymentDirection?
            if (bundle.containsKey("paymentDirection")) {
                if (Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java) || Serializable::class.java.isAssignableFrom(
                        PaymentDirection::class.java
                    )
                ) {
                    // The nullable cast lets a stored null through to the check below, which gives
                    // a clearer error; a value of another type fails here with ClassCastException.
                    __paymentDirection = bundle.get("paymentDirection") as PaymentDirection?
                    if (__paymentDirection == null) {
                        throw IllegalArgumentException("Argument \"paymentDirection\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(PaymentDirection::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing key and a stored null both end in IllegalArgumentException, but with
                // different messages.
                throw IllegalArgumentException("Required argument \"paymentDirection\" is missing and does not have an android:defaultValue")
            }
            return PaymentLoaderFragmentArgs(__paymentDirection)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PaymentLoaderFragmentArgs {
            val __paymentDirection: PaymentDirection?
            if (savedStateHandle.contains("paymentDirection")) {
                if (Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java) || Serializable::class.java.isAssignableFrom(
                        PaymentDirection::class.java
                    )
                ) {
                    // Same nullable cast and null check as fromBundle, applied to the handle's
                    // stored value.
                    __paymentDirection = savedStateHandle["paymentDirection"] as PaymentDirection?
                    if (__paymentDirection == null) {
                        throw IllegalArgumentException("Argument \"paymentDirection\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(PaymentDirection::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"paymentDirection\" is missing and does not have an android:defaultValue")
            }
            // Reached only with a non-null value, since every other branch throws.
            return PaymentLoaderFragmentArgs(__paymentDirection)
        }
    }
}
