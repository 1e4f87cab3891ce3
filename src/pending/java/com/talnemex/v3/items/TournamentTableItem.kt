/*
 * Builds a named, serializable standings table from competitor and standing pairs: each pair
 * becomes one row, and the rows are ordered by points.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.sport.dtos.CompetitionStandingDto
import by.a1.common.content.sport.dtos.CompetitorDto
import java.io.Serializable

data class TournamentTableItem(
    val name: String,
    val rows: List<TournamentTableRowItem>,
    val competitionId: String,
    val stageId: String,
    override val id: String
) : WithId, Serializable {
    companion object {
        /**
         * Returns null when the input is null or empty. Otherwise the sort is stable, highest
         * points first, so tied rows keep their input order. For example, points 3, 7, 3 come out
         * as 7, 3, 3.
         */
        fun build(
            competitorsStandings: List<Pair<CompetitorDto, CompetitionStandingDto?>>?,
            tableName: String, tableId: String, competitionId: String, stageId: String
        ) = competitorsStandings
            ?.map { TournamentTableRowItem.fromDto(it.first, it.second) }
            ?.takeIf { it.isNotEmpty() }
            ?.sortedByDescending { it.points }
            ?.let {
                TournamentTableItem(
                    name = tableName,
                    rows = it,
                    competitionId = competitionId,
                    stageId = stageId,
                    id = tableId
                )
            }
    }
}
