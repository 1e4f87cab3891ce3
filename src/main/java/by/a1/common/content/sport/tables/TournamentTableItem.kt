/*
 * Builds a named standings table from competitor and standing pairs, returning null when the list
 * is null or maps to no rows, with rows ordered by points, highest first.
 */
package by.a1.common.content.sport.tables

import by.a1.common.content.sport.dtos.CompetitionStandingDto
import by.a1.common.content.sport.dtos.CompetitorDto
import by.a1.common.features.difflist.WithId
import java.io.Serializable

data class TournamentTableItem(
    val name: String,
    val rows: List<TournamentTableRowItem>,
    val competitionId: String,
    val stageId: String,
    override val id: String
) : WithId, Serializable {

    companion object {
        fun build(
            list: List<Pair<CompetitorDto, CompetitionStandingDto?>>?,
            tableName: String,
            tableId: String,
            competitionId: String,
            stageId: String
        ): TournamentTableItem? {
            return list?.let {
                // A null list skips let entirely, while an empty mapped list leaves build with
                // null through the return inside let.
                val rows = it
                    .map { (competitor, standing) -> TournamentTableRowItem.fromDto(competitor, standing) }
                    .takeIf { it.isNotEmpty() }
                    ?.sortedByDescending { tournamentTableRowItem -> tournamentTableRowItem.points }
                    ?: return null
                // tableId becomes the item id, passed last to match the constructor order.
                TournamentTableItem(tableName, rows, competitionId, stageId, tableId)
            }
        }
    }
}
