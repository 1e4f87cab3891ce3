package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * A stream's video ads as the server sends them; mid-roll offsets are in seconds.
 */
data class AdsDto(
    @SerializedName("enabled")
    val enabled: Boolean?,
    @SerializedName("url_template")
    val urlTemplate: String?,
    @SerializedName("pre_roll_count")
    val preRollCount: Int,
    @SerializedName("mid_roll_count")
    val midRollCount: Int?,
    @SerializedName("first_mid_roll_offset")
    val firstMidRollOffset: Int?,
    @SerializedName("mid_roll_offset")
    val midRollOffset: Int?
)
