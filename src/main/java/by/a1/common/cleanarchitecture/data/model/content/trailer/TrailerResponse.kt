/*
 * Gson model of a trailer with its id, name, type and image list, plus the stream info read from
 * the video_file key.
 */
package by.a1.common.cleanarchitecture.data.model.content.trailer

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.stream.StreamInfoResponse
import com.google.gson.annotations.SerializedName

/**
 * Strings default to empty while images and streamInfo default to null, so callers must check the
 * last two for null.
 */
data class TrailerResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("images")
    val images: List<ImageResponse>? = null,
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("video_file")
    val streamInfo: StreamInfoResponse? = null
)
