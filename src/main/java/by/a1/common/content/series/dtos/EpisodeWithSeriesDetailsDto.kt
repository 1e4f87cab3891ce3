/*
 * Holds an episode together with its season and series. Gson reads it from the same keys as the
 * plain episode, plus nested season and series objects.
 */
package by.a1.common.content.series.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.series.items.SeasonDto
import by.a1.common.content.stream.dtos.StreamInfoDto

import com.google.gson.annotations.SerializedName

/**
 * Unlike the plain episode, it has no storage time, description or genres. Season and series are
 * declared non-null, so callers read them without null checks.
 */
data class EpisodeWithSeriesDetailsDto(
    @SerializedName("id") val id: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("name") val name: String,
    @SerializedName("number") val number: Int,
    @SerializedName("distribution") val distribution: String?,
    @SerializedName("images") val images: List<ImageResponse>?,
    @SerializedName("markers") val markers: List<String>?,
    @SerializedName("video_file") val streamInfo: StreamInfoDto?,
    @SerializedName("downloadable") val downloadable: Boolean?,
    @SerializedName("search_keywords") val searchKeywords: List<String>?,
    @SerializedName("search_tags_names") val searchTagsNames: List<String>?,
    @SerializedName("season") val season: SeasonDto,
    @SerializedName("series") val series: SeriesDetailsDto,
)
