/*
 * Holds a content item's name and its image list. The images default to null rather than an empty
 * list.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class ContentItemWithImagesResponse(
    @SerializedName(value = "name") val name: String? = "",
    @SerializedName(value = "images") val images: List<ImageResponse>? = null,
)
