/*
 * Gson-mapped banner payload whose images list is null when absent.
 */
package by.a1.common.content.banners.dto

import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName

data class CallToActionBannerDto(
    @SerializedName("images")
    val images: List<ImageDto>?
)
