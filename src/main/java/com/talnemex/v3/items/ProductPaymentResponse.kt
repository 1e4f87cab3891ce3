/*
 * Pairs the submitted payment params with their resulting status and an optional acceptance
 * requirement or indirect payment.
 */
package com.talnemex.v3.items

import com.talnemex.v3.items.payments.IndirectPaymentItem

data class ProductPaymentResponse(
    val params: ProductPaymentParams,
    val status: ProductPaymentStatus,
    val acceptanceRequirement: PaymentAcceptanceRequirement? = null,
    val indirectPayment: IndirectPaymentItem? = null
)
