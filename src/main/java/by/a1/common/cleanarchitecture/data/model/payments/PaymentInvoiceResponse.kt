/*
 * Wraps a payment invoice identifier, which defaults to an empty string.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import com.google.gson.annotations.SerializedName

data class PaymentInvoiceResponse(
    @SerializedName("id") val id: String? = ""
)
