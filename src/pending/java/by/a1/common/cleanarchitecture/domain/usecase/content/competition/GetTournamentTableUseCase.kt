/*
 * Turns a page block's tournament-table request into a list of widgets to show. It loads the
 * competition through `CompetitionUseCase` and picks the table with the requested id, or the first
 * table when no id is given. It then maps that table by its concrete type. A cup table becomes a
 * single widget carrying the competition's sport type. A teams table becomes a table widget, a
 * divider and up to four team rows. Any other type, or no matching table, yields null.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.competition

import by.a1.common.cleanarchitecture.domain.model.page.PageBlock
import toothpick.InjectConstructor
import unnamed.CupTableWidget
import unnamed.CupTournamentTable
import unnamed.DividerWidget
import unnamed.TableWidget
import unnamed.TeamsTournamentTable
import unnamed.Widget

@InjectConstructor
class GetTournamentTableUseCase(
    private val competitionUseCase: CompetitionUseCase,
) {
    suspend fun getTournamentTable(
        pageBlock: PageBlock.TournamentTables
    ): List<Widget>? {
        val tournamentTablesForCompetition = competitionUseCase.getCompetition(
            id = pageBlock.competitionId
        )
        // A requested table that is not found yields no table at all
        val tournamentTable = if (pageBlock.tournamentTableId != null) {
            tournamentTablesForCompetition
                .tournamentTables
                .firstOrNull {
                    it.id == pageBlock.tournamentTableId
                }
        } else {
            tournamentTablesForCompetition
                .tournamentTables
                .firstOrNull()
        }
        return when(tournamentTable) {
            is CupTournamentTable -> {
                val result = CupTableWidget(
                    tournamentTablesForCompetition
                        .sportType,
                    tournamentTable,
                )
                listOf(
                    result,
                )
            }
            is TeamsTournamentTable -> {
                val tableTeams = tournamentTable
                    .table
                    .teams
                // More than four teams keeps only indices 0 to 3 and passes true to `TableWidget`.
                // For example, seven teams give four rows and true, while exactly four give all
                // four and false.
                val trimToFiveTeams = tableTeams.size > 4
                val mappedTournamentTeams = (if (trimToFiveTeams) {
                    tableTeams.subList(
                        fromIndex = 0,
                        toIndex = 4,
                    )
                } else {
                    tableTeams
                })
                listOf(
                    TableWidget(
                        tournamentTable,
                        trimToFiveTeams,
                    ),
                    DividerWidget,
                    *mappedTournamentTeams.toTypedArray(),
                )
            }
            else -> null
        }
    }
}
