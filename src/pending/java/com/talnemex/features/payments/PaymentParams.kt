/*
 * Holds the inputs of one payment: an Info that is either a content rental or a subscription, plus
 * flags for confirmation steps. Each Info variant derives its product identity and promo code from
 * its own fields, so callers can read them through the base type.
 */
package com.talnemex.features.payments

import com.talnemex.v3.entities.payments.ProductIdentity
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.payments.PaymentMethodItem

/**
 * All four flags default to false and are vals, so a changed state is made with copy rather than
 * by mutation.
 */
data class PaymentParams(
    val paymentInfo: Info,
    val conflictsAccepted: Boolean = false,
    val warningShown: Boolean = false,
    val detailsShown: Boolean = false,
    val pinValidated: Boolean = false
) {
    sealed class Info {
        abstract val paymentMethod: PaymentMethodItem
        abstract val plan: PaymentPlan
        abstract val productIdentity: ProductIdentity
        abstract val promoCode: String?

        data class Rent(
            override val plan: PaymentPlan.RentPlan,
            val content: ContentToPurchase,
            override val paymentMethod: PaymentMethodItem
        ) : Info() {
            // Rentals identify the product by the content's id and never carry a promo code.
            override val productIdentity = ProductIdentity.Purchase(content.id)
            override val promoCode: String? = null
        }

        data class Subscription(
            val requiresDetailsShown: Boolean,
            val productName: String,
            val productId: String,
            override val plan: PaymentPlan.SubscriptionPlan,
            override val paymentMethod: PaymentMethodItem,
            val promo: PromoCodeItem? = null
        ) : Info() {
            override val productIdentity = ProductIdentity.Subscription(productId)
            /**
             * Null when no promo item is attached; otherwise it is that promo's code.
             */
            override val promoCode: String? = promo?.code
        }
    }
}
