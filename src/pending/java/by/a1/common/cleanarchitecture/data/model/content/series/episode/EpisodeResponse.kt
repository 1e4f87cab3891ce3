/*
 * Describes one episode: identity, numbering, duration, images, markers, stream info, download and
 * storage settings, search terms, description and genres. String fields default to an empty string
 * and all others to null, so callers must handle both an empty and a null string.
 */
package by.a1.common.cleanarchitecture.data.model.content.series.episode

import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse
import unnamed.hn7

data class EpisodeResponse(
    @hn7(value = "id")
    val id: String? = "",
    @hn7(value = "slug")
    val slug: String? = "",
    @hn7(value = "name")
    val name: String? = "",
    @hn7(value = "number")
    val number: Int? = null,
    @hn7(value = "duration")
    val duration: Int? = null,
    @hn7(value = "distribution")
    val distribution: String? = "",
    @hn7(value = "images")
    val images: List<ImageResponse>? = null,
    @hn7(value = "markers")
    val markers: List<String>? = null,
    @hn7(value = "video_file")
    val streamInfo: StreamInfoResponse? = null,
    @hn7(value = "downloadable")
    val downloadable: Boolean? = null,
    @hn7(value = "content_storage_time")
    val storageTimeInDays: Int? = null,
    @hn7(value = "search_keywords")
    val searchKeywords: List<String>? = null,
    @hn7(value = "search_tags_names")
    val searchTagsNames: List<String>? = null,
    @hn7(value = "description")
    val description: String? = "",
    @hn7(value = "genres")
    val genres: List<ContentItemWithNameResponse>? = null
)
