/*
 * Holds one episode as parsed by Gson from JSON, with short series and season data alongside its
 * images, download flag, stream info, storage time and search terms; the nullable fields are the
 * ones declared to accept a missing or null value.
 */
package by.a1.common.content.series.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.series.items.SeasonNumberDto
import by.a1.common.content.series.items.SeriesInEpisodeDto
import by.a1.common.content.stream.dtos.StreamInfoDto
import com.google.gson.annotations.SerializedName

data class EpisodeWithShortSeriesAndSeasonDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("slug")
    val slug: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("number")
    val number: Int,
    @SerializedName("images")
    val images: List<ImageResponse>?,
    @SerializedName("series")
    val series: SeriesInEpisodeDto,
    @SerializedName("season")
    val season: SeasonNumberDto,
    @SerializedName("downloadable")
    val downloadable: Boolean?,
    @SerializedName("video_file")
    val streamInfo: StreamInfoDto?,
    @SerializedName("content_storage_time")
    val storageTime: Int?,
    @SerializedName("search_keywords")
    val searchKeywords: List<String>?,
    @SerializedName("search_tags_names")
    val searchTagsNames: List<String>?
)
