/*
 * Describes a match participant by id, title and an optional image list, and is nested in
 * standings rows and match details.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class CompetitorResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("images") val images: List<ImageResponse>? = null
)
