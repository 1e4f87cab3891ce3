/*
 * Holds optional product name, price and names to unsubscribe.
 */
package com.talnemex.v3.items

class PaymentAcceptanceRequirement(
    val subscriptionProductName: String?,
    val immediatePaymentPrice: String?,
    val productsToUnsubscribe: List<String>?
)
