/*
 * Describes one payment history record: amount, update time as raw text, type and description.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import by.a1.common.cleanarchitecture.data.model.product.MoneyResponse
import com.google.gson.annotations.SerializedName

/**
 * Amount defaults to null; the text fields default to empty.
 */
data class PaymentHistoryEntryResponse(
    @SerializedName("amount") val amount: MoneyResponse? = null,
    @SerializedName("updated_at") val updatedAt: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("description") val description: String? = ""
)
