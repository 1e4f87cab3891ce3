/*
 * Ties one payment method type string to a money amount, and either may be null.
 */
package by.a1.common.cleanarchitecture.data.model.product

import com.google.gson.annotations.SerializedName

data class BillingPriceResponse(
    @SerializedName("payment_method_type")
    val paymentMethodType: String? = "",
    @SerializedName("money")
    val money: MoneyResponse? = null
)
