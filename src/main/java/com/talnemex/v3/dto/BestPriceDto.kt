package com.talnemex.v3.dto

import com.talnemex.common.content.base.ItemWithId
import com.google.gson.annotations.SerializedName
import by.a1.common.payments.products.dtos.MoneyDto

/**
 * @property resources items of the subscription pack
 * @property count count of items in the pack
 * @property price price of the pack
 */
class BestPriceDto(
    val resources: List<ItemWithId>,
    val count: Int,
    @SerializedName("billing_price") val price: PriceDto?
) {
    /**
     * @property money the cost of items in the pack
     */
    class PriceDto(
        val money: MoneyDto
    )
}
