/*
 * Reports whether any subscription's product id matches a product in the list, checking each
 * subscription against a set of those ids.
 */
package com.talnemex.v3.items

import by.a1.common.content.subscriptions.items.SubscriptionItem

data class SubscriptionsAndProducts(
    val subscriptions: List<SubscriptionItem>,
    val products: List<ProductItem>
) {
    fun hasAnySubscribedProduct(): Boolean {
        val productIds = products.map { it.id }.toSet()
        return subscriptions.any { it.product.id in productIds }
    }
}
