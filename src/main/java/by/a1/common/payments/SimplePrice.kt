/*
 * Holds a price amount and its display text. format renders it as the free label, a "from" price,
 * or the plain formatted text. Helpers build it from a BestPriceDto or pick the cheapest of
 * several.
 */
package by.a1.common.payments

import android.content.res.Resources

import by.a1.common.R
import com.talnemex.v3.dto.BestPriceDto

import java.io.Serializable

data class SimplePrice(
    private val value: Long,
    private val formattedOrNullIfFree: String?,
    private val hasMorePrices: Boolean
) : Serializable {

    fun format(resources: Resources): String = when {
        formattedOrNullIfFree == null -> resources.getString(R.string.free)
        hasMorePrices -> resources.getString(R.string.from_price, formattedOrNullIfFree)
        else -> formattedOrNullIfFree
    }

    companion object {

        /**
         * Picks the lowest value and marks it as one of several when the list has more than one
         * item. For example, prices 5 and 9 yield 5 shown as a "from" price. An empty list gives
         * null.
         */
        fun minPrice(prices: List<SimplePrice>): SimplePrice? = prices
            .minByOrNull { it.value }
            ?.let { it.copy(hasMorePrices = it.hasMorePrices || prices.size > 1) }

        fun from(dto: BestPriceDto): SimplePrice? = dto.price?.let {
            SimplePrice(
                value = it.money.value,
                formattedOrNullIfFree = it.money.takeIf { money -> money.value > 0 }?.formatted,
                hasMorePrices = dto.count > 1
            )
        }
    }
}
