/*
 * Holds one banner as parsed by Gson from the JSON keys named in each annotation.
 */
package by.a1.common.cleanarchitecture.data.model.banners

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps these
 * defaults for absent keys. An explicit JSON null still sets a field to null, which is why each
 * one stays nullable.
 */
data class BannerResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("images") val images: List<ImageResponse>? = emptyList(),
    @SerializedName("deeplink") val deeplink: String? = "",
    @SerializedName("image_title") val imageTitle: Boolean? = null,
    @SerializedName("banner_video") val bannerVideo: BannerVideoResponse? = null,
    @SerializedName("big_screen_text_block") val bigScreenTextBlock: BannerTextBlockResponse? = null,
    @SerializedName("timer") val timer: BannerTimerResponse? = null,
    @SerializedName("text_position") val textPosition: String? = "",
    @SerializedName("rotation_delay") val rotationDelayS: Long? = 0L
)
