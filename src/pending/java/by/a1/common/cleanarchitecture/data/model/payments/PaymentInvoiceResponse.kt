/*
 * Wraps a payment invoice identifier, which defaults to an empty string.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import unnamed.hn7

data class PaymentInvoiceResponse(
    @hn7("id") val id: String? = ""
)
