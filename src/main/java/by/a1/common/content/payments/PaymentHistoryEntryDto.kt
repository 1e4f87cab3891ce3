/*
 * Gson model for one payment history entry from the API; description may be null.
 */
package by.a1.common.content.payments

import by.a1.common.payments.products.dtos.MoneyDto
import com.google.gson.annotations.SerializedName

class PaymentHistoryEntryDto(
    @SerializedName("amount")
    val amount: MoneyDto,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("description")
    val description: String?,
)
