package com.talnemex.v3.items

import by.a1.common.payments.paymentFlow.ProductPaymentStatus

import by.a1.common.payments.IndirectPaymentItem
import by.a1.common.payments.paymentFlow.PaymentAcceptanceRequirement

/**
 * Returns the params alongside the status; the optional details default to null.
 */
data class ProductPaymentResponse(
    val params: ProductPaymentParams,
    val status: ProductPaymentStatus,
    val acceptanceRequirement: PaymentAcceptanceRequirement? = null,
    val indirectPayment: IndirectPaymentItem? = null
)
