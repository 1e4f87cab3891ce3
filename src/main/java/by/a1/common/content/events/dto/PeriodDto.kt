/*
 * Gson model pairing a whole-number amount with a unit kept as raw text.
 */
package by.a1.common.content.events.dto

import com.google.gson.annotations.SerializedName

data class PeriodDto(
    @SerializedName("value")
    val value: Int,
    @SerializedName("unit")
    val unit: String,
)
