/*
 * Gson reads one banner from JSON into this class; only id is non-null, and text_position stays a
 * raw string until BannerV1Item.fromDto parses it.
 */
package by.a1.common.content.banners.v1

import by.a1.common.content.images.ImageDto

import com.google.gson.annotations.SerializedName

class BannerV1Dto(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("deeplink") val deeplink: String?,
    @SerializedName("images") val images: List<ImageDto>?,
    @SerializedName("text_position") val textPosition: String?,
)
