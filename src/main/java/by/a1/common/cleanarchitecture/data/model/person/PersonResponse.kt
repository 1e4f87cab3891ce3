/*
 * Gson model of one person record. It maps JSON keys such as full_name onto differently named
 * properties and carries the person's pictures as nested ImageResponse objects.
 */
package by.a1.common.cleanarchitecture.data.model.person

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must handle null despite the defaults.
 */
data class PersonResponse(
    @SerializedName("id")
    val id: String? = String(),
    @SerializedName("slug")
    val slug: String? = String(),
    @SerializedName("full_name")
    val name: String? = String(),
    @SerializedName("original_name")
    val originalName: String? = String(),
    @SerializedName("description")
    val description: String? = String(),
    @SerializedName("images")
    val images: List<ImageResponse>? = emptyList()
)
