/*
 * Pairs the params used for an attempt with its resulting status; acceptance and indirect-payment
 * details default to null.
 */
package by.a1.common.payments.paymentFlow

import by.a1.common.payments.IndirectPaymentItem

data class PaymentResponse(
    val params: PaymentParams,
    val status: ProductPaymentStatus,
    val acceptanceRequirement: PaymentAcceptanceRequirement? = null,
    val indirectPayment: IndirectPaymentItem? = null,
)
