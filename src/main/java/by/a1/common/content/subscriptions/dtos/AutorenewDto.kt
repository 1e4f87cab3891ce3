/*
 * Gson model of a subscription's autorenew flag and optional next renewal date string.
 */
package by.a1.common.content.subscriptions.dtos

import com.google.gson.annotations.SerializedName

data class AutorenewDto internal constructor(
    @SerializedName("autorenewable")
    val autorenewable: Boolean,
    @SerializedName("next_renew_date")
    val nextRenewDate: String?
)
