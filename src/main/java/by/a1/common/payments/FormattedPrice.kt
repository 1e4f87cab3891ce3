/*
 * Display strings from price formatting; only evergreenPriceText and actionText are required.
 */
package by.a1.common.payments

data class FormattedPrice(
    val evergreenPriceText: String,
    val actionText: String,
    val condition: String? = null,
    val promoPriceText: String? = null,
    val priceText: String? = null,
    val periodText: String? = null,
)
