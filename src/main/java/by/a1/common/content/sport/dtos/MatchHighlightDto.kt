/*
 * A highlight that points back to its match through the non-null match_id key, with optional
 * images.
 */
package by.a1.common.content.sport.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

class MatchHighlightDto(
    val id: String,
    val title: String,
    @SerializedName("match_id") val matchId: String,
    val images: List<ImageResponse>?,
)
