/*
 * Gson-mapped person with a required id, an optional full name and an image list that may itself
 * be null.
 */
package by.a1.common.content.base.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class PersonDto(
    @SerializedName("id") val id: String,
    @SerializedName("full_name") val fullName: String?,
    @SerializedName("images") val images: List<ImageResponse>?
)
