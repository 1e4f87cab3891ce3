/*
 * Describes one highlight of a match: its own id and title, the id of the match it belongs to, and
 * optional images.
 */
package by.a1.common.cleanarchitecture.data.model.content.sport.matches

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class MatchHighlightResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("match_id") val matchId: String = "",
    @SerializedName("images") val images: List<ImageResponse>? = null,
)
