/*
 * Turns a competitor DTO and the match results into a display item. fromDto gives null for a null
 * DTO.
 */
package by.a1.common.content.sport.items

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.sport.dtos.CompetitorDto
import by.a1.common.cleanarchitecture.data.model.content.sport.matches.MatchResultResponse

data class MatchCompetitorItem(
    val name: String,
    val flagUrl: String?,
    val score: Int?,
) {
    companion object {
        /**
         * Passes CARD_ICON, then LOGO, to findImageUrl for the image list, which may be null.
         */
        private fun logoUrl(images: List<ImageResponse>?) =
            images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO)

        fun fromDto(dto: CompetitorDto?, results: List<MatchResultResponse>?) = dto?.let {
            MatchCompetitorItem(
                name = dto.title,
                flagUrl = logoUrl(dto.images),
                score = results?.firstOrNull { it.competitorId == dto.id }?.score,
            )
        }
    }
}
