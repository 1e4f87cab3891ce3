/*
 * Pairs payment params with a product payment status and optional extra payment data.
 */
package com.talnemex.features.payments

import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.items.ProductPaymentStatus
import com.talnemex.v3.items.payments.IndirectPaymentItem

/**
 * The acceptance requirement and indirect payment stay null unless they are supplied.
 */
data class PaymentResponse(
    val params: PaymentParams,
    val status: ProductPaymentStatus,
    val acceptanceRequirement: PaymentAcceptanceRequirement? = null,
    val indirectPayment: IndirectPaymentItem? = null
)
