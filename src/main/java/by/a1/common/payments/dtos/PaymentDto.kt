/*
 * Gson-mapped payment record whose free-text status drives the error and pending checks, with a
 * factory for a locally built successful payment.
 */
package by.a1.common.payments.dtos

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.payments.products.dtos.MoneyDto
import com.google.gson.annotations.SerializedName

data class PaymentDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("amount")
    val amount: MoneyDto,
    @SerializedName("status")
    val status: String?,
    @SerializedName("form_url")
    val formUrl: String?,
    @SerializedName("order_number")
    val orderNumber: String?,
    @SerializedName("error_reason")
    val errorReason: PaymentErrorReasonDto?,
    @SerializedName("confirmation_token")
    val confirmationToken: String?
) {
    /**
     * Only these exact strings match. A null or any other status, such as success, makes both
     * checks false.
     */
    val isError: Boolean get() = status == "error"
    val isPending: Boolean get() = status == "pending"

    companion object {
        /**
         * Builds a zero-amount success record with no form, order or token. Its id is the current
         * time in milliseconds, so two calls within the same millisecond share an id.
         */
        fun generateSuccess(): PaymentDto {
            return PaymentDto(
                id = System.currentTimeMillis().toString(),
                amount = MoneyDto(0L, TvApplication.instance.getString(R.string.S0), ""),
                status = "success",
                formUrl = null,
                orderNumber = null,
                errorReason = null,
                confirmationToken = null
            )
        }
    }
}
