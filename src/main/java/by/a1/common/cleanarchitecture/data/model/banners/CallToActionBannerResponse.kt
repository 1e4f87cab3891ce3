/*
 * Gson reads a call-to-action banner's image list; an absent images key leaves it null.
 */
package by.a1.common.cleanarchitecture.data.model.banners

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class CallToActionBannerResponse(
    @SerializedName("images") val images: List<ImageResponse>? = null
)
