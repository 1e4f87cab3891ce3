/*
 * Gson maps a banner video's JSON object onto these nullable fields, with the video file nested
 * under video_file.
 */
package by.a1.common.cleanarchitecture.data.model.banners

import com.google.gson.annotations.SerializedName

data class BannerVideoResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("video_file") val videoFile: BannerVideoFileResponse? = null
)
