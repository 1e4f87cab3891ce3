/*
 * Holds one part of an audio show as parsed from JSON by Gson, with each property bound to its
 * wire key by @SerializedName. Every field is nullable, and the nested audio_show object links the
 * part back to its parent show's details.
 */
package by.a1.common.cleanarchitecture.data.model.content.audioshow

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse
import com.google.gson.annotations.SerializedName

data class AudioShowDetailsPartResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("markers") val markers: List<String>? = null,
    @SerializedName("name") val name: String? = "",
    @SerializedName("number") val number: Int? = null,
    @SerializedName("duration") val durationSec: Long? = null,
    @SerializedName("video_file") val streamInfo: StreamInfoResponse? = null,
    @SerializedName("distribution") val distribution: String? = "",
    @SerializedName("downloadable") val downloadable: Boolean? = null,
    @SerializedName("content_storage_time") val storageTime: Int? = null,
    @SerializedName("images") val images: List<ImageResponse>? = null,
    @SerializedName("audio_show") val audioShow: AudioShowDetailsResponse? = null
)
