/*
 * Defines the serializable cases of payment direction. Each case carries what its step needs: a
 * product or content identity with an optional promo code, a plan id, or an indirect payment item.
 */
package by.a1.common.helpers.payment

import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.IndirectPaymentItem
import by.a1.common.payments.products.items.PromoCodeItem
import java.io.Serializable

/**
 * Possible directions for product payment
 */
sealed class PaymentDirection : Serializable {

    data class PlanSelection(
        val purchasableId: PurchasableIdentity.Product,
        val promoCode: PromoCodeItem?,
    ) : PaymentDirection()

    data class MethodSelection(
        val purchasableId: PurchasableIdentity,
        val planId: String,
        val promoCode: PromoCodeItem?
    ) : PaymentDirection()

    data class ContentPaymentOptions(
        val purchasableId: PurchasableIdentity.Content,
        val promoCode: PromoCodeItem?,
    ) : PaymentDirection()

    data class IndirectPayment(
        val paymentItem: IndirectPaymentItem
    ) : PaymentDirection()

    /**
     * The plan id is private, so callers cannot read it, but it still takes part in equals and
     * hashCode.
     */
    data class Undefined(
        private val planId: String = ""
    ) : PaymentDirection()
}
