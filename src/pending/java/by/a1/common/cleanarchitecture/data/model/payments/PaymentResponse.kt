/*
 * Holds a payment's id, amount, status, form URL, order number, error reason and confirmation
 * token under the keys named in hn7. Strings default to empty and objects to null, though every
 * field may still be null.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import by.a1.common.cleanarchitecture.data.model.product.MoneyResponse
import unnamed.hn7

data class PaymentResponse(
    @hn7("id")
    val id: String? = "",
    @hn7("amount")
    val amount: MoneyResponse? = null,
    @hn7("status")
    val status: String? = "",
    @hn7("form_url")
    val formUrl: String? = "",
    @hn7("order_number")
    val orderNumber: String? = "",
    @hn7("error_reason")
    val errorReason: PaymentErrorReasonResponse? = null,
    @hn7("confirmation_token")
    val confirmationToken: String? = ""
)
