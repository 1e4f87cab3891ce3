/*
 * Gson-mapped billing terms with a type, one main price and optional per-payment-method prices,
 * null when absent.
 */
package by.a1.common.payments.products.dtos

import com.google.gson.annotations.SerializedName

data class BillingDto(
    @SerializedName("type")
    val type: String,
    @SerializedName("price")
    val price: MoneyDto,
    @SerializedName("prices")
    val prices: List<BillingPriceDto>?
)
