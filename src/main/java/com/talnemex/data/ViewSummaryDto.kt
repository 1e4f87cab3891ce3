/*
 * Gson-mapped view statistics entry; the JSON key "duration" fills durationSec.
 */
package com.talnemex.data

import com.google.gson.annotations.SerializedName

data class ViewSummaryDto(
    @SerializedName("duration")
    val durationSec: Int,
    val amount: Int,
    val name: String
)
