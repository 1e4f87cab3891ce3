/*
 * Gson-mapped pairing of an optional name with a non-null image list.
 */
package by.a1.common.content.base.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class ItemWithImagesDto(
    @SerializedName("name") val name: String?,
    @SerializedName("images") val images: List<ImageResponse>
)
