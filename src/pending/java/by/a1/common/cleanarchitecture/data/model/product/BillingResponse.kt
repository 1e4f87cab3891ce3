/*
 * Describes billing by a type, a single price and an optional list of prices, one per payment
 * method type.
 */
package by.a1.common.cleanarchitecture.data.model.product

import unnamed.hn7

data class BillingResponse(
    @hn7("type")
    val type: String? = "",
    @hn7("price")
    val price: MoneyResponse? = null,
    @hn7("prices")
    val prices: List<BillingPriceResponse>? = null
)
