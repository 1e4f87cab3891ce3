/*
 * Describes one episode: identity, numbering, duration, images, markers, stream info, download and
 * storage settings, search terms, description and genres. String fields default to an empty string
 * and all others to null, so callers must handle both an empty and a null string.
 */
package by.a1.common.cleanarchitecture.data.model.content.series.episode

import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse
import com.google.gson.annotations.SerializedName

data class EpisodeResponse(
    @SerializedName(value = "id")
    val id: String? = "",
    @SerializedName(value = "slug")
    val slug: String? = "",
    @SerializedName(value = "name")
    val name: String? = "",
    @SerializedName(value = "number")
    val number: Int? = null,
    @SerializedName(value = "duration")
    val duration: Int? = null,
    @SerializedName(value = "distribution")
    val distribution: String? = "",
    @SerializedName(value = "images")
    val images: List<ImageResponse>? = null,
    @SerializedName(value = "markers")
    val markers: List<String>? = null,
    @SerializedName(value = "video_file")
    val streamInfo: StreamInfoResponse? = null,
    @SerializedName(value = "downloadable")
    val downloadable: Boolean? = null,
    @SerializedName(value = "content_storage_time")
    val storageTimeInDays: Int? = null,
    @SerializedName(value = "search_keywords")
    val searchKeywords: List<String>? = null,
    @SerializedName(value = "search_tags_names")
    val searchTagsNames: List<String>? = null,
    @SerializedName(value = "description")
    val description: String? = "",
    @SerializedName(value = "genres")
    val genres: List<ContentItemWithNameResponse>? = null
)
