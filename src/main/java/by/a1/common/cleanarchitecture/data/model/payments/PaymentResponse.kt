/*
 * Holds a payment's id, amount, status, form URL, order number, error reason and confirmation
 * token under the keys named in SerializedName. Strings default to empty and objects to null, though every
 * field may still be null.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import by.a1.common.cleanarchitecture.data.model.product.MoneyResponse
import com.google.gson.annotations.SerializedName

data class PaymentResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("amount")
    val amount: MoneyResponse? = null,
    @SerializedName("status")
    val status: String? = "",
    @SerializedName("form_url")
    val formUrl: String? = "",
    @SerializedName("order_number")
    val orderNumber: String? = "",
    @SerializedName("error_reason")
    val errorReason: PaymentErrorReasonResponse? = null,
    @SerializedName("confirmation_token")
    val confirmationToken: String? = ""
)
