/*
 * Carries the two navigation arguments of the content payment options screen and converts them to
 * and from a Bundle or a SavedStateHandle under the keys "contentId" and "promoCode". Each writer
 * picks the Parcelable or Serializable way of storing a value by checking, through reflection on
 * the declared class, which of the two that class implements, and throws
 * UnsupportedOperationException if it implements neither. The readers mirror this: both keys must
 * be present and contentId must be non-null, while promoCode may hold null. fromBundle pairs with
 * toBundle, and fromSavedStateHandle with toSavedStateHandle, since each pair uses the same keys.
 */
package by.a1.smartphone.screens.payments.contentPaymentOptions

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.products.items.PromoCodeItem
import java.io.Serializable

data class ContentPaymentOptionsFragmentArgs(
    val contentId: PurchasableIdentity.Content,
    val promoCode: PromoCodeItem?
) : NavArgs {
    /**
     * Builds a fresh Bundle on each call; the checks depend only on the declared classes, so the
     * same branch is taken on every call whatever the values.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Content::class.java)) {
            result.putParcelable("contentId", this.contentId as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity.Content::class.java)) {
            result.putSerializable("contentId", this.contentId as Serializable)
        } else {
            throw UnsupportedOperationException(PurchasableIdentity.Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            // The nullable cast lets a null promoCode be written, so the key is stored even when
            // there is no promo code, which fromBundle later requires.
            result.putParcelable("promoCode", this.promoCode as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result.putSerializable("promoCode", this.promoCode as Serializable?)
        } else {
            throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    /**
     * Follows the same key and type rules as toBundle, but stores values in a new SavedStateHandle
     * through its set operator instead of typed put calls.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Content::class.java)) {
            result["contentId"] = this.contentId as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity.Content::class.java)) {
            result["contentId"] = this.contentId as Serializable
        } else {
            throw UnsupportedOperationException(PurchasableIdentity.Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result["promoCode"] = this.promoCode as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result["promoCode"] = this.promoCode as Serializable?
        } else {
            throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContentPaymentOptionsFragmentArgs {
            // Sets this class's loader on the bundle before reading so that Parcelable values in
            // it are instantiated with that loader when unmarshalled.
            val classLoader = ContentPaymentOptionsFragmentArgs::class.java.classLoader
            bundle.classLoader = classLoader
            val contentId: PurchasableIdentity.Content
            if (bundle.containsKey("contentId")) {
                val contentIdType: Class<*> = PurchasableIdentity.Content::class.java
                if (!Parcelable::class.java.isAssignableFrom(contentIdType) && !Serializable::class.java.isAssignableFrom(contentIdType)) {
                    throw UnsupportedOperationException(PurchasableIdentity.Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // A present key mapped to null is rejected here, so contentId can never be null in
                // the result.
                contentId = bundle.get("contentId") as PurchasableIdentity.Content?
                    ?: throw IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"contentId\" is missing and does not have an android:defaultValue")
            }

            val promoCode: PromoCodeItem?
            if (bundle.containsKey("promoCode")) {
                val promoCodeType: Class<*> = PromoCodeItem::class.java
                if (!Parcelable::class.java.isAssignableFrom(promoCodeType) && !Serializable::class.java.isAssignableFrom(promoCodeType)) {
                    throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                promoCode = bundle.get("promoCode") as PromoCodeItem?
            } else {
                // An empty Bundle therefore fails on contentId first, and a Bundle holding only
                // contentId fails here.
                throw IllegalArgumentException("Required argument \"promoCode\" is missing and does not have an android:defaultValue")
            }

            return ContentPaymentOptionsFragmentArgs(contentId, promoCode)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ContentPaymentOptionsFragmentArgs {
            val contentId: PurchasableIdentity.Content
            if (savedStateHandle.contains("contentId")) {
                val contentIdType: Class<*> = PurchasableIdentity.Content::class.java
                if (!Parcelable::class.java.isAssignableFrom(contentIdType) && !Serializable::class.java.isAssignableFrom(
                        contentIdType
                    )
                ) {
                    throw UnsupportedOperationException(
                        PurchasableIdentity.Content::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                } else {
                    // Since contains has already confirmed the key, a null from get means a stored
                    // null, which is rejected.
                    contentId = savedStateHandle.get<PurchasableIdentity.Content>("contentId")
                        ?: throw IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contentId\" is missing and does not have an android:defaultValue")
            }

            val promoCode: PromoCodeItem?
            if (savedStateHandle.contains("promoCode")) {
                val promoCodeType: Class<*> = PromoCodeItem::class.java
                if (!Parcelable::class.java.isAssignableFrom(promoCodeType) && !Serializable::class.java.isAssignableFrom(
                        promoCodeType
                    )
                ) {
                    throw UnsupportedOperationException(
                        PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }

                // A stored null yields a null promoCode without error.
                promoCode = savedStateHandle.get<PromoCodeItem>("promoCode")
            } else {
                throw IllegalArgumentException("Required argument \"promoCode\" is missing and does not have an android:defaultValue")
            }

            // Example: a handle holding a contentId and a promoCode set to null yields args whose
            // promoCode is null.
            return ContentPaymentOptionsFragmentArgs(contentId, promoCode)
        }
    }
}
