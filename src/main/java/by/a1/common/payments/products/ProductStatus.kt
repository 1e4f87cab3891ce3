/*
 * Models a product's subscription state as offerable, already subscribed or mid-purchase; each
 * instance is exactly one case.
 */
package by.a1.common.payments.products

import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.PaymentStatus

/**
 * Текущий статус подписки.
 */
sealed class ProductStatus {
    /**
     * Доступно для оформления.
     */
    data class AvailableForSubscription(val error: PaymentStatus.Error?) :
        ProductStatus()

    /**
     * Holds the active subscription item.
     */
    data class Subscribed(val subscription: SubscriptionItem) : ProductStatus()

    /**
     * Keyed by the plan being bought.
     */
    data class PurchaseInProgress(val planId: String) : ProductStatus()
}
