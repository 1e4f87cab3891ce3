/*
 * Holds a content item's name and its image list. The images default to null rather than an empty
 * list.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.JsonKey

data class ContentItemWithImagesResponse(
    @JsonKey(value = "name") val name: String? = "",
    @JsonKey(value = "images") val images: List<ImageResponse>? = null,
)
