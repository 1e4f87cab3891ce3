/*
 * Carries a payment error reason as a code and a message, both defaulting to empty.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import unnamed.hn7

data class PaymentErrorReasonResponse(
    @hn7("code") val code: String? = "",
    @hn7("message") val message: String? = ""
)
