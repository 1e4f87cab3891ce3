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
import unnamed.hn7

/**
 * Uses the same defaults as the full episode response: id, slug and name default to empty strings
 * and every other field to null, and all stay nullable, so callers must check each one.
 */
data class EpisodeWithShortSeriesAndSeasonResponse(
    @hn7("id") val id: String? = "",
    @hn7("slug") val slug: String? = "",
    @hn7("name") val name: String? = "",
    @hn7("number") val number: Int? = null,
    @hn7("images") val images: List<ImageResponse>? = null,
    @hn7("series") val series: SeriesInEpisodeResponse? = null,
    @hn7("season") val season: SeasonNumberResponse? = null,
    @hn7("downloadable") val downloadable: Boolean? = null,
    @hn7("video_file") val streamInfo: StreamInfoResponse? = null,
    @hn7("content_storage_time") val storageTime: Int? = null,
    @hn7("search_keywords") val searchKeywords: List<String>? = null,
    @hn7("search_tags_names") val searchTagsNames: List<String>? = null
)
