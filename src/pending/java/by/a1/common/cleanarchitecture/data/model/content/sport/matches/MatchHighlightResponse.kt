/*
 * Describes one highlight of a match: its own id and title, the id of the match it belongs to, and
 * optional images.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.JsonName

data class MatchHighlightResponse(
    @JsonName("id") val id: String = "",
    @JsonName("title") val title: String = "",
    @JsonName("match_id") val matchId: String = "",
    @JsonName("images") val images: List<ImageResponse>? = null,
)
