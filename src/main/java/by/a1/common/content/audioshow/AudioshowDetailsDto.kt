/*
 * Describes the JSON shape of an audioshow's detail response so Gson can map it field by field
 * through the @SerializedName keys. A show holds its episodes as PartDto entries, and each part in
 * turn carries a full AudioshowDetailsDto of its parent show. Nullable properties are the keys the
 * response may omit or send as null.
 */
package by.a1.common.content.audioshow

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.base.dtos.CastMemberDto
import by.a1.common.content.base.dtos.CertificationRatingDto
import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.content.base.dtos.RatingDto
import by.a1.common.content.stream.dtos.StreamInfoDto
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties reflectively and does not check Kotlin nullability, so a key missing
 * from the response can still leave a non-null property such as slug or parts null at runtime.
 */
data class AudioshowDetailsDto(
    @SerializedName("id") val id: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("name") val name: String,
    @SerializedName("original_name") val originalName: String,
    @SerializedName("description") val description: String?,
    @SerializedName("alt_description") val altDescription: String?,
    @SerializedName("production_year") val productionYear: Int?,
    @SerializedName("parts") val parts: List<PartDto>,
    @SerializedName("images") val images: List<ImageResponse>?,
    @SerializedName("user_rating") val userRating: Float?,
    @SerializedName("ratings") val ratings: List<RatingDto>?,
    @SerializedName("certification_ratings") val certificationRatings: List<CertificationRatingDto>?,
    @SerializedName("cast_members") val castMembers: List<CastMemberDto>?,
    @SerializedName("countries") val countries: List<ItemWithNameDto>?,
    @SerializedName("genres") val genres: List<ItemWithNameDto>?,
    @SerializedName("language") val language: ItemWithNameDto?,
    @SerializedName("right_holder") val rightHolder: ItemWithNameDto?,
    @SerializedName("external_catalog") val externalCatalog: ItemWithNameDto?,
    @SerializedName("studios") val studios: List<ItemWithNameDto>?,
    @SerializedName("distribution") val distribution: String?
) {
    data class PartDto(
        @SerializedName("id") val id: String,
        @SerializedName("slug") val slug: String,
        @SerializedName("markers") val markers: List<String>?,
        @SerializedName("name") val name: String,
        @SerializedName("number") val number: Int,
        @SerializedName("duration") val durationSec: Long,
        @SerializedName("video_file") val streamInfo: StreamInfoDto,
        @SerializedName("distribution") val distribution: String?,
        @SerializedName("downloadable") val downloadable: Boolean?,
        @SerializedName("content_storage_time") val storageTime: Int?,
        val images: List<ImageResponse>?,
        @SerializedName("audio_show") val audioshow: AudioshowDetailsDto
    )
}
