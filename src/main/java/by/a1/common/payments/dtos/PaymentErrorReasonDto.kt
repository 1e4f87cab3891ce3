/*
 * Gson-mapped reason for a failed payment, where both the code and the message may be null.
 */
package by.a1.common.payments.dtos

import com.google.gson.annotations.SerializedName

data class PaymentErrorReasonDto(
    @SerializedName("code")
    val code: String?,
    @SerializedName("message")
    val message: String?
)
