/*
 * Describes one episode as Gson reads it from JSON. Each property is bound to a snake_case key
 * through @SerializedName, so a property can be renamed but its annotation string must still match
 * the payload.
 */
package by.a1.common.content.series.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.stream.dtos.StreamInfoDto

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection, so a key absent from the JSON leaves a nullable field
 * null. Kotlin does not check the non-null fields when Gson builds the object.
 */
data class EpisodeDto(
    @SerializedName("id") val id: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("name") val name: String,
    @SerializedName("number") val number: Int,
    @SerializedName("distribution") val distribution: String?,
    @SerializedName("images") val images: List<ImageResponse>?,
    @SerializedName("markers") val markers: List<String>?,
    @SerializedName("video_file") val streamInfo: StreamInfoDto?,
    @SerializedName("downloadable") val downloadable: Boolean?,
    @SerializedName("content_storage_time") val storageTimeInDays: Int?,
    @SerializedName("search_keywords") val searchKeywords: List<String>?,
    @SerializedName("search_tags_names") val searchTagsNames: List<String>?,
    @SerializedName("description") val description: String?,
    @SerializedName("genres") val genres: List<ItemWithNameDto>?,
)
