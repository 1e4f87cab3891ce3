/*
 * Payment record parsed by Gson, with status checks and a factory for a locally built successful
 * payment. The status checks compare the raw status text with fixed constants, so a null or
 * unknown status makes both false.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import by.a1.common.TvApplication
import com.talnemex.lib.R

class PaymentDto(
    val id: String,
    val amount: MoneyDto,
    val status: String?,
    @SerializedName("form_url") val formUrl: String?,
    @SerializedName("order_number") val orderNumber: String?,
    @SerializedName("error_reason") val errorReason: PaymentErrorReasonDto?
) {
    val isPending: Boolean get() = status == STATUS_PENDING
    val isError: Boolean get() = status == STATUS_ERROR

    companion object {
        /**
         * Builds a success payment with no server reply: the id is the current epoch milliseconds
         * as text, and the amount is zero with the localized free label and an empty currency.
         */
        fun generateSuccess(): PaymentDto {
            return PaymentDto(
                System.currentTimeMillis().toString(),
                MoneyDto(0, TvApplication.instance.getString(R.string.free), ""),
                status = STATUS_SUCCESS,
                formUrl = null,
                orderNumber = null,
                errorReason = null
            )
        }
        private const val STATUS_PENDING = "pending"
        private const val STATUS_ERROR = "error"
        private const val STATUS_SUCCESS = "success"
    }
}
