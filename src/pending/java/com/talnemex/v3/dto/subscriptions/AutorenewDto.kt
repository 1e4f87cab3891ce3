/*
 * Gson-mapped renewal state: whether it renews, plus optional next renewal date text.
 */
package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName

class AutorenewDto(
    val autorenewable: Boolean,
    @SerializedName("next_renew_date") val nextRenewDate: String?
)
