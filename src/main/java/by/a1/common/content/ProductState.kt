/*
 * Pairs a purchasable product with its payment status and a list of untyped blocks; Status is
 * unknown, subscribed, available to subscribe or pending on a subscription plan.
 */
package by.a1.common.content

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.products.items.PlanItem

data class ProductState(
    val product: Purchasable.Product,
    val paymentStatus: Status,
    val blocks: List<Any>
) {
    sealed class Status {
        data object Unknown : Status()
        data class Subscribed(
            val subscription: SubscriptionItem
        ) : Status()

        /**
         * paymentError defaults to null, so a plain available state carries no error.
         */
        data class AvailableToSubscribe(
            val paymentError: PaymentStatus.Error? = null
        ) : Status()

        data class Pending(val plan: PlanItem.Subscription) : Status()
    }
}
