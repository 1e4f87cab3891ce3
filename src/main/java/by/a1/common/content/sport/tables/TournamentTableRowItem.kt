/*
 * Turns one competitor and its optional standing into a display row for a tournament table. The
 * competitor supplies the id, title and logo, and the standing supplies the statistics and rank.
 */
package by.a1.common.content.sport.tables

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.sport.dtos.CompetitionStandingDto
import by.a1.common.content.sport.dtos.CompetitorDto
import by.a1.common.features.difflist.WithId
import java.io.Serializable

data class TournamentTableRowItem(
	override val id: String,
    val competitorName: String,
    val competitorFlagUrl: String?,
    val played: Int,
    val won: Int,
    val drawn: Int,
    val lost: Int,
    val points: Int,
	val rank: Int
) : WithId, Serializable {

    companion object {
		/**
		 * Looks up a URL among the competitor images, passing the card icon type before the logo
		 * type.
		 */
		private fun logoUrl(images: List<ImageResponse>?): String? =
			images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO)

		/**
		 * A missing standing yields a row with every statistic and the rank set to zero.
		 */
		fun fromDto(competitor: CompetitorDto, standingDto: CompetitionStandingDto?): TournamentTableRowItem {
			val competitorFlagUrl = logoUrl(competitor.images)
			// Arguments are positional and must follow the constructor order: id, name, flag URL,
			// played, won, drawn, lost, points, rank.
			return TournamentTableRowItem(
				competitor.id,
                competitor.title,
				competitorFlagUrl,
				standingDto?.played ?: 0,
				standingDto?.won ?: 0,
				standingDto?.drawn ?: 0,
				standingDto?.lost ?: 0,
				standingDto?.points ?: 0,
				standingDto?.rank ?: 0
			)
        }
    }

}
