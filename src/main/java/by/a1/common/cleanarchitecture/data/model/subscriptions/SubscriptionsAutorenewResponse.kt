/*
 * Holds whether a subscription can autorenew and its next renewal date as text.
 */
package by.a1.common.cleanarchitecture.data.model.subscriptions

import com.google.gson.annotations.SerializedName

data class SubscriptionsAutorenewResponse(
    @SerializedName("autorenewable")
    val autorenewable: Boolean? = null,
    @SerializedName("next_renew_date")
    val nextRenewDate: String? = ""
)
