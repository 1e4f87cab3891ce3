/*
 * Carries the payment-methods screen's arguments and converts them to and from a Bundle or a
 * SavedStateHandle under the same five string keys. The writers store every field, nulls included,
 * so their output passes the matching reader's checks. The readers check keys in a fixed order:
 * purchasableId, then planId, then promoCode. They throw on the first required key that is missing
 * or, for the first two, null. The two analytic keys may be absent and then read as null.
 */
package by.a1.smartphone.screens.payments.paymentMethods

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.products.items.PromoCodeItem
import java.io.Serializable

/**
 * The first three fields are required keys; promoCode may hold null but its key must still be
 * present, while the analytic fields default to null when their keys are absent.
 */
data class PaymentMethodsFragmentArgs(
    val purchasableId: PurchasableIdentity,
    val planId: String,
    val promoCode: PromoCodeItem?,
    val analyticResourceType: String? = null,
    val analyticResourceId: String? = null
) : NavArgs {
    /**
     * Builds a fresh Bundle on each call; promoCode and both analytic strings are written even
     * when null, so fromBundle later finds the keys it requires.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        // These class checks depend only on the declared types, so the same branch is taken on
        // every call; a type that is neither Parcelable nor Serializable makes the method throw
        // before any later field is written.
        if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
            result.putParcelable("purchasableId", this.purchasableId as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
            result.putSerializable("purchasableId", this.purchasableId as Serializable)
        } else {
            throw UnsupportedOperationException(PurchasableIdentity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        result.putString("planId", this.planId)
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            // The nullable cast lets a null promo code be stored as a present key with a null
            // value instead of being left out.
            result.putParcelable("promoCode", this.promoCode as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result.putSerializable("promoCode", this.promoCode as Serializable?)
        } else {
            throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        // Stored even when null, so the key exists and fromBundle reads it back as null rather
        // than relying on the constructor default.
        result.putString("analyticResourceType", this.analyticResourceType)
        result.putString("analyticResourceId", this.analyticResourceId)
        return result
    }

    /**
     * Mirrors toBundle with the same keys and type checks, filling a new SavedStateHandle instead
     * of a Bundle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
            result["purchasableId"] = this.purchasableId as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
            result["purchasableId"] = this.purchasableId as Serializable
        } else {
            throw UnsupportedOperationException(PurchasableIdentity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        result["planId"] = this.planId
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result["promoCode"] = this.promoCode as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result["promoCode"] = this.promoCode as Serializable?
        } else {
            throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        // Null analytic values are still stored, so contains() reports their keys as present when
        // read back.
        result["analyticResourceType"] = this.analyticResourceType
        result["analyticResourceId"] = this.analyticResourceId
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentMethodsFragmentArgs {
            // Set before any get so the bundle unpacks stored Parcelable or Serializable objects
            // with this class's loader.
            bundle.classLoader = PaymentMethodsFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("purchasableId")) {
                throw IllegalArgumentException("Required argument \"purchasableId\" is missing and does not have an android:defaultValue")
            } else {
                if (!Parcelable::class.java.isAssignableFrom(PurchasableIdentity::class.java) && !Serializable::class.java.isAssignableFrom(
                        PurchasableIdentity::class.java
                    )
                ) {
                    throw UnsupportedOperationException(PurchasableIdentity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                } else {
                    // bundle.get returns the stored object untyped; casting to the nullable type
                    // lets a null value reach the explicit check below, which turns it into
                    // IllegalArgumentException, while a value of another type fails the cast with
                    // ClassCastException.
                    val purchasableId = bundle.get("purchasableId") as PurchasableIdentity?
                    if (purchasableId == null) {
                        throw IllegalArgumentException("Argument \"purchasableId\" is marked as non-null but was passed a null value.")
                    } else if (!bundle.containsKey("planId")) {
                        throw IllegalArgumentException("Required argument \"planId\" is missing and does not have an android:defaultValue")
                    } else {
                        val planId = bundle.getString("planId")
                        if (planId == null) {
                            throw IllegalArgumentException("Argument \"planId\" is marked as non-null but was passed a null value.")
                        } else if (!bundle.containsKey("promoCode")) {
                            throw IllegalArgumentException("Required argument \"promoCode\" is missing and does not have an android:defaultValue")
                        } else {
                            if (!Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) && !Serializable::class.java.isAssignableFrom(
                                    PromoCodeItem::class.java
                                )
                            ) {
                                throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                            } else {
                                val promoCode = bundle.get("promoCode") as PromoCodeItem?
                                val analyticResourceType =
                                    if (bundle.containsKey("analyticResourceType")) bundle.getString(
                                        "analyticResourceType"
                                    ) else null
                                val analyticResourceId =
                                    if (bundle.containsKey("analyticResourceId")) bundle.getString(
                                        "analyticResourceId"
                                    ) else null
                                return PaymentMethodsFragmentArgs(
                                    purchasableId,
                                    planId,
                                    promoCode,
                                    analyticResourceType,
                                    analyticResourceId
                                )
                            }
                        }
                    }
                }
            }
        }

        /**
         * Same checks and order as fromBundle, reading from a SavedStateHandle; no class loader is
         * set on this path.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PaymentMethodsFragmentArgs {
            if (!savedStateHandle.contains("purchasableId")) {
                throw IllegalArgumentException("Required argument \"purchasableId\" is missing and does not have an android:defaultValue")
            } else {
                if (!Parcelable::class.java.isAssignableFrom(PurchasableIdentity::class.java) && !Serializable::class.java.isAssignableFrom(
                        PurchasableIdentity::class.java
                    )
                ) {
                    throw UnsupportedOperationException(PurchasableIdentity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                } else {
                    // Read as Any? and then cast, so a stored value of another type fails with
                    // ClassCastException instead of being accepted.
                    val purchasableId =
                        savedStateHandle.get<Any?>("purchasableId") as PurchasableIdentity?
                    if (purchasableId == null) {
                        throw IllegalArgumentException("Argument \"purchasableId\" is marked as non-null but was passed a null value")
                    } else if (!savedStateHandle.contains("planId")) {
                        throw IllegalArgumentException("Required argument \"planId\" is missing and does not have an android:defaultValue")
                    } else {
                        val planId: String? = savedStateHandle["planId"]
                        if (planId == null) {
                            throw IllegalArgumentException("Argument \"planId\" is marked as non-null but was passed a null value")
                        } else if (!savedStateHandle.contains("promoCode")) {
                            throw IllegalArgumentException("Required argument \"promoCode\" is missing and does not have an android:defaultValue")
                        } else {
                            if (!Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) && !Serializable::class.java.isAssignableFrom(
                                    PromoCodeItem::class.java
                                )
                            ) {
                                throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                            } else {
                                // A present promoCode key with a null value is accepted and gives
                                // a null promoCode; only a missing key is rejected above.
                                val promoCode = savedStateHandle.get<Any?>("promoCode") as PromoCodeItem?
                                val analyticResourceType: String? =
                                    if (savedStateHandle.contains("analyticResourceType")) savedStateHandle["analyticResourceType"] else null
                                val analyticResourceId: String? =
                                    if (savedStateHandle.contains("analyticResourceId")) savedStateHandle["analyticResourceId"] else null
                                return PaymentMethodsFragmentArgs(
                                    purchasableId,
                                    planId,
                                    promoCode,
                                    analyticResourceType,
                                    analyticResourceId
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
