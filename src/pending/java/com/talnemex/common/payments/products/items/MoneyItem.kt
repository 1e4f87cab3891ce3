/*
 * Holds a money amount as a raw long value, a ready-made display string and a currency code, and
 * is built from the transport DTO through fromDto. Equality and hashing cover all three fields, so
 * two items with the same value and currency but different formatted text are not equal.
 */
package com.talnemex.common.payments.products.items

import com.talnemex.common.payments.products.dtos.MoneyDto

import java.io.Serializable

class MoneyItem(
    val value: Long,
    val formatted: String,
    val currency: String,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MoneyItem) return false

        if (value != other.value) return false
        if (formatted != other.formatted) return false
        if (currency != other.currency) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + formatted.hashCode()
        result = 31 * result + currency.hashCode()
        return result
    }

    override fun toString(): String {
        return "MoneyItem(value=$value, formatted=$formatted, currency=$currency)"
    }

    companion object {
        /**
         * Copies the three DTO fields one to one with no conversion or validation.
         */
        fun fromDto(dto: MoneyDto) = MoneyItem(
            value = dto.value,
            formatted = dto.formatted,
            currency = dto.currency,
        )
    }
}
