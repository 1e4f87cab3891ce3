/*
 * A competitor with id, title and an optional list of image responses.
 */
package by.a1.common.content.sport.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse

class CompetitorDto(
    val id: String,
    val title: String,
    val images: List<ImageResponse>?,
)
