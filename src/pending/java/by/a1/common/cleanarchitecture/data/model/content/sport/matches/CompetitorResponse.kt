/*
 * Describes a match participant by id, title and an optional image list, and is nested in
 * standings rows and match details.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.JsonName

data class CompetitorResponse(
    @JsonName("id") val id: String = "",
    @JsonName("title") val title: String = "",
    @JsonName("images") val images: List<ImageResponse>? = null
)
