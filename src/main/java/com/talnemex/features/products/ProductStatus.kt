/*
 * Three states: subscribed with its subscription, purchase of a plan in progress, or available
 * with an optional payment error.
 */
package com.talnemex.features.products

import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.SubscriptionItem

sealed class ProductStatus {
    data class Subscribed(val subscription: SubscriptionItem) : ProductStatus()
    data class PurchaseInProgress(val planId: String) : ProductStatus()
    data class AvailableForSubscription(val error: PaymentStatus.Error?) : ProductStatus()
}
