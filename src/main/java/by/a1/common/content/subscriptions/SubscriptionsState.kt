/*
 * Holds the user's subscription items, the purchasable products, and optional pending product and
 * plan ids.
 */
package by.a1.common.content.subscriptions

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.items.SubscriptionItem

class SubscriptionsState internal constructor(
    val subscriptions: List<SubscriptionItem>,
    val availableProducts: List<Purchasable.Product>,
    val pendingProductId: String?,
    val pendingPlanId: String?,
)
