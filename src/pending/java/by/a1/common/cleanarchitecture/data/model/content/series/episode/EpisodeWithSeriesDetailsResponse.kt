/*
 * Holds one episode together with its full series details, season, images and stream info as
 * immutable values; the SerializedName key on each property names its source field, e.g. video_file for
 * streamInfo.
 */
package by.a1.common.cleanarchitecture.data.model.content.series.episode

import by.a1.common.cleanarchitecture.data.model.content.series.details.SeriesDetailsResponse
import by.a1.common.cleanarchitecture.data.model.content.series.season.SeasonResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse
import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable with defaults: a no-argument instance has empty id, slug, name and
 * distribution and null everything else, yet any field can still be passed as null.
 */
data class EpisodeWithSeriesDetailsResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("slug") val slug: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("number") val number: Int? = null,
    @SerializedName("distribution") val distribution: String? = "",
    @SerializedName("images") val images: List<ImageResponse>? = null,
    @SerializedName("markers") val markers: List<String>? = null,
    @SerializedName("video_file") val streamInfo: StreamInfoResponse? = null,
    @SerializedName("downloadable") val downloadable: Boolean? = null,
    @SerializedName("search_keywords") val searchKeywords: List<String>? = null,
    @SerializedName("search_tags_names") val searchTagsNames: List<String>? = null,
    @SerializedName("season") val season: SeasonResponse? = null,
    @SerializedName("series") val series: SeriesDetailsResponse? = null
)
