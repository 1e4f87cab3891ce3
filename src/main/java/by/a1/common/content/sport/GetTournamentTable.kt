/*
 * Builds the items for a tournament-table page block. It loads the competition and picks either
 * the stage named by the block's stageId or the first stage. A group stage becomes one groups
 * item. A single-table stage becomes a block header, a column header and at most four rows. Any
 * other stage kind, or no stage, yields null.
 */
package by.a1.common.content.sport

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import by.a1.common.content.sport.tables.GroupsTablesBlockItem
import by.a1.common.content.sport.tables.TournamentTableBlockHeader
import by.a1.common.content.sport.tables.TournamentTableHeader
import toothpick.InjectConstructor

@InjectConstructor
class GetTournamentTable(
    private val competitionRepository: CompetitionRepository,
) {

    suspend operator fun invoke(tables: PageBlock.TournamentTables): List<Any>? {
        val competition = competitionRepository.getCompetition(tables.id)

        // A stageId that matches no stage leaves stage null rather than falling back to the first
        // stage.
        val stage = if (tables.stageId != null) {
            competition.stages.find { it.id == tables.stageId }
        } else {
            competition.stages.firstOrNull()
        }

        return when (stage) {
            is CompetitionStageItem.GroupStage -> {
                listOf(GroupsTablesBlockItem(competition.id, stage))
            }
            is CompetitionStageItem.SingleTableStage -> {

                // For example, 10 rows gives isTruncated true, keeps rows 0 to 3 and sets hasMore;
                // exactly 4 rows is not truncated.
                val isTruncated = stage.table.rows.size > maxTournamentTableRows
                val rows = stage.table.rows.run {
                    if (isTruncated) {
                        this.subList(
                            fromIndex = 0,
                            toIndex = maxTournamentTableRows,
                        )
                    } else {
                        this
                    }
                }

                // The list mixes header objects and row items, hence List<Any>; the rows are
                // spread in after both headers.
                listOf(
                    TournamentTableBlockHeader(
                        stage = stage,
                        hasMore = isTruncated,
                    ),
                    TournamentTableHeader,
                    *rows.toTypedArray(),
                )
            }
            else -> {
                // Reached for unhandled stage kinds and when no stage was found.
                null
            }
        }
    }

    companion object {
        /**
         * Maximum number of table rows shown in the block.
         */
        private const val maxTournamentTableRows: Int = 4
    }
}
