/*
 * Describes an external payment form: URL, plan, username and a browser flag.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import com.google.gson.annotations.SerializedName

/**
 * Only externalBrowser defaults to null.
 */
data class ExternalPaymentFormResponse(
    @SerializedName("url") val url: String? = "",
    @SerializedName("plan_id") val planId: String? = "",
    @SerializedName("username") val username: String? = "",
    @SerializedName("externalBrowser") val externalBrowser: Boolean? = null
)
