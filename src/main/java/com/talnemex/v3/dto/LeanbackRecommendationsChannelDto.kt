/*
 * Holds one channel in leanback recommendations, filled from JSON by Gson.
 */
package com.talnemex.v3.dto

import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName

class LeanbackRecommendationsChannelDto(
    val id: String,
    val name: String,
    val synopsis: String,
    val images: List<ImageDto>?,
    @SerializedName("live_preview")
    val preview: ImageDto?
)
