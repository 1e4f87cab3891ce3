/*
 * Reduces a best-price DTO to a numeric value, a display string and a flag for alternative prices.
 * A DTO with no price yields null.
 */
package com.talnemex.common.payments

import com.talnemex.common.payments.products.dtos.BestPriceDto

import java.io.Serializable

data class SimplePrice(
    val value: Long,
    val formattedOrNullIfFree: String?,
    val hasMorePrices: Boolean,
) : Serializable {
    companion object {
        fun fromBestPrice(dto: BestPriceDto): SimplePrice? {
            return dto.price?.let {
                SimplePrice(
                    value = it.money.value,
                    formattedOrNullIfFree = if (it.money.value > 0) it.money.formatted else null,
                    hasMorePrices = dto.count > 1
                )
            }
        }
    }
}
