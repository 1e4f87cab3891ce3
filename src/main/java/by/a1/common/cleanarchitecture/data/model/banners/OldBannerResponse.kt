package by.a1.common.cleanarchitecture.data.model.banners

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * Model for the old banner format.
 */
data class OldBannerResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("subtitle") val subtitle: String? = "",
    @SerializedName("deeplink") val deeplink: String? = "",
    @SerializedName("images") val images: List<ImageResponse>? = emptyList(),
    @SerializedName("text_position") val textPosition: String? = ""
)
