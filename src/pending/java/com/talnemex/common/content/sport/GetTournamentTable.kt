package com.talnemex.common.content.sport

import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.sport.tables.GroupsTablesBlockItem
import com.talnemex.common.content.sport.tables.TournamentTableBlockHeader
import com.talnemex.common.content.sport.tables.TournamentTableHeader
import com.talnemex.common.content.sport.tables.TournamentTableRowItem
import toothpick.InjectConstructor

/**
 * Use case to get tournament table block.
 *
 * For now supports [PageBlockType.TournamentTables] blocks of types:
 * * group stage - it returns list of [GroupsTablesBlockItem]
 * * single table stage - it returns [TournamentTableBlockHeader], [TournamentTableHeader] and tournament table rows up to [maxTournamentTableRows]
 * For other or missing stages it returns null.
 */
@InjectConstructor
class GetTournamentTable(
    private val competitionRepository: CompetitionRepository
) {
    companion object {
        private const val maxTournamentTableRows = 4
    }

    suspend operator fun invoke(tables: PageBlockType.TournamentTables): List<Any>? {
        val competition = competitionRepository.getCompetition(tables.competitionId)
        // If a stageId is given but matches no stage, the result is null and does not fall back to
        // the first stage. With no stageId and no stages, the result is also null.
        val stage = if (tables.stageId != null) {
            competition.stages.firstOrNull { it.id == tables.stageId }
        } else {
            competition.stages.firstOrNull()
        }

        return when (stage) {
            is CompetitionStageItem.GroupStage ->
                listOf(
                    GroupsTablesBlockItem(
                        competitionId = competition.id,
                        stage
                    )
                )

            is CompetitionStageItem.SingleTableStage -> {
                // With 10 rows the table is contracted to rows 0..3. With exactly 4 rows it is not
                // contracted and all rows are shown.
                val isContracted = stage.table.rows.size > maxTournamentTableRows
                val tableRows: List<TournamentTableRowItem> = if (isContracted) {
                    stage.table.rows.subList(0, maxTournamentTableRows)
                } else {
                    stage.table.rows
                }
                // The returned list is flat, in order: block header, table header, then one entry
                // per row.
                listOf(
                    TournamentTableBlockHeader(
                        stage = stage,
                        isContracted = isContracted
                    ),
                    TournamentTableHeader,
                    *tableRows.toTypedArray(),
                )
            }

            else -> null
        }
    }
}
