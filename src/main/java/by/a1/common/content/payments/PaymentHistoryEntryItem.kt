/*
 * Domain form of a payment history entry, built from PaymentHistoryEntryDto with the money and
 * date converted.
 */
package by.a1.common.content.payments

import by.a1.common.payments.products.items.MoneyItem
import by.a1.commonUtils.time.DateFormatHelper
import java.util.Date

class PaymentHistoryEntryItem(
    val amount: MoneyItem,
    val updatedAt: Date,
    val type: String,
    val description: String,
) {

    companion object {

        /**
         * A missing description becomes an empty string, so description is never null here.
         */
        fun fromDto(dto: PaymentHistoryEntryDto): PaymentHistoryEntryItem {
            return PaymentHistoryEntryItem(
                amount = MoneyItem.fromDto(dto.amount),
                updatedAt = DateFormatHelper.parseDateString(dto.updatedAt),
                type = dto.type,
                description = dto.description ?: "",
            )
        }
    }
}
