/*
 * Holds one episode with only a short series reference and a season-number type instead of full
 * series details, plus images, stream info and the content_storage_time value, which is kept as
 * storageTime.
 */
package by.a1.common.cleanarchitecture.data.model.content.series.episode

import by.a1.common.cleanarchitecture.data.model.content.series.details.SeriesInEpisodeResponse
import by.a1.common.cleanarchitecture.data.model.content.series.season.SeasonNumberResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse
import com.google.gson.annotations.SerializedName

/**
 * Uses the same defaults as the full episode response: id, slug and name default to empty strings
 * and every other field to null, and all stay nullable, so callers must check each one.
 */
data class EpisodeWithShortSeriesAndSeasonResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("slug") val slug: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("number") val number: Int? = null,
    @SerializedName("images") val images: List<ImageResponse>? = null,
    @SerializedName("series") val series: SeriesInEpisodeResponse? = null,
    @SerializedName("season") val season: SeasonNumberResponse? = null,
    @SerializedName("downloadable") val downloadable: Boolean? = null,
    @SerializedName("video_file") val streamInfo: StreamInfoResponse? = null,
    @SerializedName("content_storage_time") val storageTime: Int? = null,
    @SerializedName("search_keywords") val searchKeywords: List<String>? = null,
    @SerializedName("search_tags_names") val searchTagsNames: List<String>? = null
)
