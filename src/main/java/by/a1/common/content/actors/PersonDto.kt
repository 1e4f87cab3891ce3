/*
 * Gson model of a person response; full_name is read into name, and only originalName and images
 * are declared nullable.
 */
package by.a1.common.content.actors

import by.a1.common.content.images.ImageDto
import com.google.gson.annotations.SerializedName

class PersonDto(
    @SerializedName("id") val id: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("full_name") val name: String,
    @SerializedName("original_name") val originalName: String?,
    @SerializedName("description") val description: String,
    @SerializedName("images") val images: List<ImageDto>?
)
