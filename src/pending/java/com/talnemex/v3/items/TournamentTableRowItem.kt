/*
 * Turns a competitor and its optional standing into one table row, copying the competitor's id and
 * title and taking its logo as the flag.
 */
package com.talnemex.v3.items

import by.a1.common.content.sport.dtos.CompetitionStandingDto
import by.a1.common.content.sport.dtos.CompetitorDto
import java.io.Serializable

data class TournamentTableRowItem(
    val id: String,
    val competitorName: String,
    val competitorFlag: Image?,
    val played: Int,
    val won: Int,
    val drawn: Int,
    val lost: Int,
    val points: Int,
    val rank: Int
) : Serializable {

    companion object {
        /**
         * A null standing gives a row with every count and the rank at zero. The competitor is
         * still listed and sorts as zero points.
         */
        fun fromDto(competitor: CompetitorDto, standing: CompetitionStandingDto?) =
            TournamentTableRowItem(
                id = competitor.id,
                competitorName = competitor.title,
                competitorFlag = Image.logo(competitor.images),
                played = standing?.played ?: 0,
                won = standing?.won ?: 0,
                drawn = standing?.drawn ?: 0,
                lost = standing?.lost ?: 0,
                points = standing?.points ?: 0,
                rank = standing?.rank ?: 0
            )
    }
}
