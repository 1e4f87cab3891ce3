/*
 * Gson-mapped price for one payment method type, paired with its money amount, used in
 * BillingDto.prices.
 */
package by.a1.common.payments.products.dtos

import com.google.gson.annotations.SerializedName

data class BillingPriceDto(
    @SerializedName("payment_method_type")
    val paymentMethodType: String,
    @SerializedName("money")
    val money: MoneyDto
)
