/*
 * Holds one episode together with its full series details, season, images and stream info as
 * immutable values; the hn7 key on each property names its source field, e.g. video_file for
 * streamInfo.
 */
package by.a1.common.cleanarchitecture.data.model.content.series.episode

import by.a1.common.cleanarchitecture.data.model.content.series.details.SeriesDetailsResponse
import by.a1.common.cleanarchitecture.data.model.content.series.season.SeasonResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse
import unnamed.hn7

/**
 * All properties are nullable with defaults: a no-argument instance has empty id, slug, name and
 * distribution and null everything else, yet any field can still be passed as null.
 */
data class EpisodeWithSeriesDetailsResponse(
    @hn7("id") val id: String? = "",
    @hn7("slug") val slug: String? = "",
    @hn7("name") val name: String? = "",
    @hn7("number") val number: Int? = null,
    @hn7("distribution") val distribution: String? = "",
    @hn7("images") val images: List<ImageResponse>? = null,
    @hn7("markers") val markers: List<String>? = null,
    @hn7("video_file") val streamInfo: StreamInfoResponse? = null,
    @hn7("downloadable") val downloadable: Boolean? = null,
    @hn7("search_keywords") val searchKeywords: List<String>? = null,
    @hn7("search_tags_names") val searchTagsNames: List<String>? = null,
    @hn7("season") val season: SeasonResponse? = null,
    @hn7("series") val series: SeriesDetailsResponse? = null
)
