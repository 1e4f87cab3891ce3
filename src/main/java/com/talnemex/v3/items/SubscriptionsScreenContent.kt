/*
 * Holds one screen's subscription items together with its product items.
 */
package com.talnemex.v3.items

import by.a1.common.content.subscriptions.items.SubscriptionItem

data class SubscriptionsScreenContent(
    val subscriptions: List<SubscriptionItem>,
    val products: List<ProductItem>
)
