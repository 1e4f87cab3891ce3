/*
 * Describes billing by a type, a single price and an optional list of prices, one per payment
 * method type.
 */
package by.a1.common.cleanarchitecture.data.model.product

import com.google.gson.annotations.SerializedName

data class BillingResponse(
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("price")
    val price: MoneyResponse? = null,
    @SerializedName("prices")
    val prices: List<BillingPriceResponse>? = null
)
