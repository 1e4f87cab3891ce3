/*
 * Holds one banner as Gson maps it from JSON, with each field bound by its SerializedName key;
 * only id is non-null, and the nested video, text block and timer DTOs are the parts that can
 * travel through a Parcel.
 */
package by.a1.common.content.banners.dto

import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName

class BannerDto(
    @SerializedName("id") val id: String,
    @SerializedName("images") val images: List<ImageDto>?,
    @SerializedName("deeplink") val deeplink: String?,
    @SerializedName("image_title") val imageTitle: Boolean?,
    @SerializedName("banner_video") val bannerVideo: BannerVideoDto?,
    @SerializedName("mobile_screen_text_block") val mobileScreenTextBlock: BannerTextBlockDto?,
    @SerializedName("big_screen_text_block") val bigScreenTextBlock: BannerTextBlockDto?,
    @SerializedName("timer") val timer: BannerTimerDto?,
    @SerializedName("text_position") val textPosition: String?,
    @SerializedName("rotation_delay") val rotationDelayS: Int?,
)
