/*
 * Gson-mapped payment form holding the URL, plan id and username, and whether an external browser
 * should open it.
 */
package by.a1.common.payments.dtos

import com.google.gson.annotations.SerializedName

data class ExternalPaymentFormDto(
    @SerializedName("url")
    val url: String,
    @SerializedName("plan_id")
    val planId: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("externalBrowser")
    val externalBrowser: Boolean
)
