/*
 * Gson-mapped price for one payment method type, read from payment_method_type.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName

class BillingPriceDto(
    @SerializedName("payment_method_type") val paymentMethodType: String,
    val money: MoneyDto
)
