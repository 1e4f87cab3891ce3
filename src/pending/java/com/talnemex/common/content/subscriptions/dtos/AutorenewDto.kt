/*
 * Gson-mapped auto-renewal details: a renew flag and an optional next renewal date.
 */
package com.talnemex.common.content.subscriptions.dtos

import com.google.gson.annotations.SerializedName

data class AutorenewDto(
    val autorenewable: Boolean,
    @SerializedName("next_renew_date")
    val nextRenewDate: String?
)
