/*
 * Maps an episode with its series and season number; as a data class, it compares by all fields,
 * and video_file fills streamInfo.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class EpisodeWithShortSeriesAndSeasonDto(
    val id: String,
    val name: String,
    val number: Int,
    val images: List<ImageDto>?,
    val series: SeriesInEpisodeDto,
    val season: SeasonNumberDto,
    val downloadable: Boolean?,
    @SerializedName("video_file") val streamInfo: StreamInfoDto?
)
