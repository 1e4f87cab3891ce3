package com.talnemex.v3.items

/**
 * Pairs the subscription list with the product list shown alongside it.
 */
data class SubscriptionsScreenContent(
    val subscriptions: List<SubscriptionItem>,
    val products: List<ProductItem>
)
