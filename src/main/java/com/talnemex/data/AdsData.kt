package com.talnemex.data

import com.google.gson.annotations.SerializedName

/**
 * A content's video ads: the ad address template, whether ads are on and how many pre-rolls run.
 */
data class AdsData(
        @SerializedName("url_template") val urlTemplate: String?,
        @SerializedName("enabled") val isEnabled: Boolean,
        @SerializedName("pre_roll_count") val preRollCount: Int
)
