/*
 * Describes one payment history record: amount, update time as raw text, type and description.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import by.a1.common.cleanarchitecture.data.model.product.MoneyResponse
import unnamed.hn7

/**
 * Amount defaults to null; the text fields default to empty.
 */
data class PaymentHistoryEntryResponse(
    @hn7("amount") val amount: MoneyResponse? = null,
    @hn7("updated_at") val updatedAt: String? = "",
    @hn7("type") val type: String? = "",
    @hn7("description") val description: String? = ""
)
