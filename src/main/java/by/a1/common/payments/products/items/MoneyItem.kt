/*
 * Holds an amount as a raw Long value, its preformatted text and a currency, copied field by field
 * from MoneyDto by fromDto.
 */
package by.a1.common.payments.products.items

import by.a1.common.payments.products.dtos.MoneyDto
import java.io.Serializable

data class MoneyItem(
    val value: Long,
    val formatted: String,
    val currency: String
) : Serializable {

    companion object {

        fun fromDto(dto: MoneyDto) =
            MoneyItem(value = dto.value, formatted = dto.formatted, currency = dto.currency)
    }
}
