/*
 * Carries a payment error reason as a code and a message, both defaulting to empty.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import com.google.gson.annotations.SerializedName

data class PaymentErrorReasonResponse(
    @SerializedName("code") val code: String? = "",
    @SerializedName("message") val message: String? = ""
)
