/*
 * Holds a payment's amount, status, form link, order number, error reason and confirmation token
 * as read from JSON.
 */
package com.talnemex.common.payments.dtos

import com.google.gson.annotations.SerializedName
import com.talnemex.common.StringRes
import com.talnemex.common.TvApplication
import com.talnemex.common.payments.products.dtos.MoneyDto

data class PaymentDto(
    val id: String,
    val amount: MoneyDto,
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
     * A null or unknown status makes both checks false.
     */
    fun isError() = status == "error"

    fun isPending() = status == "pending"

    companion object {
        /**
         * Builds a locally made success payment that has no server data. Its id is the current
         * time in milliseconds, its amount is zero in the app's currency string, and every
         * optional field is null.
         */
        fun generateSuccess(): PaymentDto {
            val id = System.currentTimeMillis().toString()
            val currency = TvApplication.instance.getString(StringRes.currency)
            val amount = MoneyDto(0, currency, "")
            return PaymentDto(id, amount, "success", null, null, null, null)
        }
    }
}
