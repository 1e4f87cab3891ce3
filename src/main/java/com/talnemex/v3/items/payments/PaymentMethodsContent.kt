/*
 * Bundles one subscription plan with its product, the payment method items offered for it, a list
 * of conflict names and a payment status.
 */
package com.talnemex.v3.items.payments

import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem

data class PaymentMethodsContent(
    val plan: PaymentPlan.SubscriptionPlan,
    val product: ProductItem,
    val paymentMethods: List<PaymentMethodItem>,
    val conflictNames: List<String>,
    val status: PaymentStatus
)
