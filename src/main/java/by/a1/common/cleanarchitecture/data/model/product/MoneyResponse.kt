/*
 * Holds an amount as a Long value together with its formatted text and currency string, each
 * nullable.
 */
package by.a1.common.cleanarchitecture.data.model.product

import com.google.gson.annotations.SerializedName

data class MoneyResponse(
    @SerializedName("value")
    val value: Long? = null,
    @SerializedName("formatted")
    val formatted: String? = "",
    @SerializedName("currency")
    val currency: String? = ""
)
