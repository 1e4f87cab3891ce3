/*
 * Builds the navigation requests that leave the payment loader screen. Each factory in the
 * companion object wraps its arguments in a private NavDirections data class: its actionId names a
 * graph action, and its arguments getter packs the values into a fresh Bundle under fixed keys.
 * Identity and promo code values are written as Parcelable or Serializable, chosen at run time
 * from their declared class, and any other type throws. The three global payment actions are
 * handed straight to NavigationPaymentsDirections with the same payment item.
 */
package by.a1.smartphone.screens.payments.paymentLoader

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.IndirectPaymentItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.smartphone.NavigationPaymentsDirections
import by.a1.smartphone.R
import java.io.Serializable

/**
 * The private constructor leaves the companion object as the only way in, so callers get plain
 * NavDirections and never see the concrete classes below.
 */
class PaymentLoaderFragmentDirections private constructor() {
    /**
     * Carries a content identity and an optional promo code to the content payment options screen;
     * as a data class, two requests holding equal values compare equal.
     */
    private data class ActionPaymentLoaderToContentPaymentOptions(
        val contentId: PurchasableIdentity.Content,
        val promoCode: PromoCodeItem?
    ) : NavDirections {
        /**
         * Resource id of the graph action the NavController looks up when this request is
         * navigated.
         */
        override val actionId: Int = R.id.actionPaymentLoaderToContentPaymentOptions

        /**
         * The casts below are justified only by the run-time when conditions, which the compiler
         * cannot follow, so this suppression silences its warning about them.
         */
        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() = Bundle().apply {
                // Parcelable is tried first, so a type implementing both interfaces is written
                // with putParcelable; the key string must match the argument name the destination
                // reads.
                when {
                    Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Content::class.java) -> {
                        putParcelable("contentId", this@ActionPaymentLoaderToContentPaymentOptions.contentId as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(PurchasableIdentity.Content::class.java) -> {
                        putSerializable("contentId", this@ActionPaymentLoaderToContentPaymentOptions.contentId as Serializable)
                    }
                    else -> throw UnsupportedOperationException(PurchasableIdentity.Content::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                when {
                    // promoCode may be null: the nullable cast lets null through, and the key is
                    // then stored with a null value rather than left out.
                    Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) -> {
                        putParcelable("promoCode", this@ActionPaymentLoaderToContentPaymentOptions.promoCode as Parcelable?)
                    }
                    Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java) -> {
                        putSerializable("promoCode", this@ActionPaymentLoaderToContentPaymentOptions.promoCode as Serializable?)
                    }
                    else -> throw UnsupportedOperationException(PromoCodeItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    /**
     * Same pattern for a product identity, adding two optional analytics strings that default to
     * null.
     */
    private data class ActionPaymentLoaderToProductPlans(
        val productId: PurchasableIdentity.Product,
        val promoCode: PromoCodeItem?,
        val analyticResourceType: String? = null,
        val analyticResourceId: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.actionPaymentLoaderToProductPlans

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() = Bundle().apply {
                when {
                    Parcelable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java) -> {
                        putParcelable("productId", this@ActionPaymentLoaderToProductPlans.productId as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(PurchasableIdentity.Product::class.java) -> {
                        putSerializable("productId", this@ActionPaymentLoaderToProductPlans.productId as Serializable)
                    }
                    else -> throw UnsupportedOperationException(PurchasableIdentity.Product::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                when {
                    Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) -> {
                        putParcelable("promoCode", this@ActionPaymentLoaderToProductPlans.promoCode as Parcelable?)
                    }
                    Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java) -> {
                        putSerializable("promoCode", this@ActionPaymentLoaderToProductPlans.promoCode as Serializable?)
                    }
                    else -> throw UnsupportedOperationException(PromoCodeItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // putString accepts null, so when no analytics values were given both keys are
                // still present, holding null.
                putString("analyticResourceType", this@ActionPaymentLoaderToProductPlans.analyticResourceType)
                putString("analyticResourceId", this@ActionPaymentLoaderToProductPlans.analyticResourceId)
            }
    }

    /**
     * Leads to the payment methods screen with the chosen plan id; purchasableId is typed as the
     * base PurchasableIdentity, so either kind of identity fits.
     */
    private data class ActionPaymentLoaderToPaymentMethods(
        val purchasableId: PurchasableIdentity,
        val planId: String,
        val promoCode: PromoCodeItem?,
        val analyticResourceType: String? = null,
        val analyticResourceId: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.actionPaymentLoaderToPaymentMethods

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() = Bundle().apply {
                when {
                    // The check runs on the base PurchasableIdentity class, not on the concrete
                    // subtype actually held in purchasableId.
                    Parcelable::class.java.isAssignableFrom(PurchasableIdentity::class.java) -> {
                        putParcelable("purchasableId", this@ActionPaymentLoaderToPaymentMethods.purchasableId as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(PurchasableIdentity::class.java) -> {
                        putSerializable("purchasableId", this@ActionPaymentLoaderToPaymentMethods.purchasableId as Serializable)
                    }
                    else -> throw UnsupportedOperationException(PurchasableIdentity::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // planId is non-null, unlike the analytics strings, so this key always holds a
                // value.
                putString("planId", this@ActionPaymentLoaderToPaymentMethods.planId)
                when {
                    Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) -> {
                        putParcelable("promoCode", this@ActionPaymentLoaderToPaymentMethods.promoCode as Parcelable?)
                    }
                    Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java) -> {
                        putSerializable("promoCode", this@ActionPaymentLoaderToPaymentMethods.promoCode as Serializable?)
                    }
                    else -> throw UnsupportedOperationException(PromoCodeItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                putString("analyticResourceType", this@ActionPaymentLoaderToPaymentMethods.analyticResourceType)
                putString("analyticResourceId", this@ActionPaymentLoaderToPaymentMethods.analyticResourceId)
            }
    }

    companion object {
        /**
         * The promo code has no default here and must be passed, even as null.
         */
        fun actionPaymentLoaderToContentPaymentOptions(contentId: PurchasableIdentity.Content,
                promoCode: PromoCodeItem?): NavDirections = ActionPaymentLoaderToContentPaymentOptions(contentId, promoCode)

        /**
         * Analytics arguments default to null, so callers may omit them.
         */
        fun actionPaymentLoaderToProductPlans(productId: PurchasableIdentity.Product,
                promoCode: PromoCodeItem?, analyticResourceType: String? = null, analyticResourceId: String? = null): NavDirections =
                ActionPaymentLoaderToProductPlans(productId, promoCode, analyticResourceType, analyticResourceId)

        fun actionPaymentLoaderToPaymentMethods(purchasableId: PurchasableIdentity, planId: String,
                promoCode: PromoCodeItem?, analyticResourceType: String? = null, analyticResourceId: String? = null): NavDirections =
                ActionPaymentLoaderToPaymentMethods(purchasableId, planId, promoCode, analyticResourceType, analyticResourceId)

        /**
         * These three global actions add no logic and return whatever NavigationPaymentsDirections
         * builds for the given payment item.
         */
        fun actionGlobalToNewCardPayment(payment: IndirectPaymentItem) = NavigationPaymentsDirections.actionGlobalToNewCardPayment(payment)

        fun actionGlobalToCashPayment(payment: IndirectPaymentItem) = NavigationPaymentsDirections.actionGlobalToCashPayment(payment)

        fun actionGlobalToExternalPayment(payment: IndirectPaymentItem) = NavigationPaymentsDirections.actionGlobalToExternalPayment(payment)
    }
}
