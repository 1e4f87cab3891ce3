/*
 * Bundles the product details of a payment attempt with three flags for steps already passed
 * (conflicts accepted, warning shown, PIN checked), all false by default. Info is sealed with two
 * cases: a subscription keyed by product id and a rent keyed by the content's id. Each case
 * derives its ProductIdentity from that key. As data classes, a step can be marked done with copy
 * while the rest is kept.
 */
package by.a1.common.payments.paymentFlow

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem

data class PaymentParams(
    val paymentInfo: Info,
    val conflictsAccepted: Boolean = false,
    val warningShown: Boolean = false,
    val pinChecked: Boolean = false,
) {

    sealed class Info {
        abstract val paymentMethod: PaymentMethodItem
        abstract val promo: PromoCodeItem?
        abstract val plan: PlanItem

        /**
         * Null whenever no promo is attached.
         */
        val promoCode: String?
            get() = promo?.code
        abstract val productIdentity: ProductIdentity

        data class Subscription(
            val productName: String,
            val productId: String,
            override val plan: PlanItem.Subscription,
            override val paymentMethod: PaymentMethodItem,
            override val promo: PromoCodeItem?,
        ) : Info() {
            /**
             * Computed once at construction, so it always matches productId.
             */
            override val productIdentity = ProductIdentity.Subscription(productId = productId)
        }

        data class Rent(
            override val plan: PlanItem.Rent,
            val contentIdentity: PurchasableIdentity.Content,
            override val paymentMethod: PaymentMethodItem,
            override val promo: PromoCodeItem?,
        ) : Info() {
            override val productIdentity = ProductIdentity.Purchase(contentId = contentIdentity.id)
        }
    }
}
