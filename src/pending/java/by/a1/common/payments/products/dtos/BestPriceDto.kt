/*
 * Gson-mapped best-price result with the matching resources, their count and an optional billing
 * price.
 */
package by.a1.common.payments.products.dtos

import by.a1.common.content.base.ItemWithId

import com.google.gson.annotations.SerializedName

class BestPriceDto(
    @SerializedName("resources")
    val resources: List<ItemWithId>,
    @SerializedName("count")
    val count: Int,
    @SerializedName("billing_price")
    val price: PriceDto?
) {

    /**
     * Wraps the money object under "billing_price".
     */
    class PriceDto(
        @SerializedName("money")
        val money: MoneyDto
    )
}
