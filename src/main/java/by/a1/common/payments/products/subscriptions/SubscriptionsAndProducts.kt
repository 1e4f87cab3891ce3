/*
 * Groups subscription items with purchasable products, and the pending product and plan ids, which
 * default to null when not given.
 */
package by.a1.common.payments.products.subscriptions

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.items.SubscriptionItem

data class SubscriptionsAndProducts(
    val subscriptions: List<SubscriptionItem>,
    val products: List<Purchasable.Product>,
    val pendingProductId: String? = null,
    val pendingPlanId: String? = null
)
