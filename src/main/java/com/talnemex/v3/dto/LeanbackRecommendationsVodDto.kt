/*
 * Holds one video in leanback recommendations, filled from JSON by Gson. Duration, year, images
 * and ratings are all nullable.
 */
package com.talnemex.v3.dto

import by.a1.common.content.images.ImageDto
import by.a1.common.content.base.dtos.RatingDto
import com.google.gson.annotations.SerializedName

class LeanbackRecommendationsVodDto(
    val id: String,
    val name: String,
    val description: String,
    val images: List<ImageDto>?,

    @SerializedName("duration")
    val durationSec: Long?,

    @SerializedName("production_year")
    val productionYear: Int?,
    val ratings: List<RatingDto>?
)
