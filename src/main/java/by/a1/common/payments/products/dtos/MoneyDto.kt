/*
 * Gson-mapped amount with a raw numeric value, a ready-to-show formatted string and a currency
 * string, Java-serializable.
 */
package by.a1.common.payments.products.dtos

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MoneyDto(
    @SerializedName("value")
    val value: Long,
    @SerializedName("formatted")
    val formatted: String,
    @SerializedName("currency")
    val currency: String
) : Serializable
