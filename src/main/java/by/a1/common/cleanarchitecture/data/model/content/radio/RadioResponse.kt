/*
 * Describes one radio station, with text fields, bitrate, ratings, genres, images and an optional
 * nested live stream; every field is nullable and optional.
 */
package by.a1.common.cleanarchitecture.data.model.content.radio

import by.a1.common.cleanarchitecture.data.model.content.base.ContentCertificationRatingResponse
import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class RadioResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("number") val number: String? = null,
    @SerializedName("bitrate") val bitrate: Int? = null,
    @SerializedName("distribution") val distribution: String? = null,
    @SerializedName("certification_ratings") val certificationRatings: List<ContentCertificationRatingResponse>? = null,
    @SerializedName("live_stream") val liveStream: RadioLiveStreamResponse? = null,
    @SerializedName("genres") val genres: List<ContentItemWithNameResponse>? = emptyList(),
    @SerializedName("images") val images: List<ImageResponse>? = emptyList(),
)
