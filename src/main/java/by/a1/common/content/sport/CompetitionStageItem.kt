/*
 * Turns a competition stage DTO into a single standings table, a set of group tables, or null.
 * fromDto first builds every group table and the stage's own table, then its `when` picks one
 * variant. Both variants use the stage's `dto.id` as their id.
 */
package by.a1.common.content.sport

import by.a1.common.content.sport.dtos.CompetitionStageDto
import by.a1.common.content.sport.tables.TournamentTableItem
import by.a1.common.features.difflist.WithId

sealed class CompetitionStageItem : WithId {

    /**
     * Redeclared abstract so that each variant must supply the id required by WithId.
     */
    abstract override val id: String

    data class SingleTableStage(override val id: String, val table: TournamentTableItem): CompetitionStageItem()

    data class GroupStage(override val id: String, val tables: List<TournamentTableItem>): CompetitionStageItem()

    companion object {

        // Groups take precedence over the stage's own standings table
        fun fromDto(
            competitionId: String,
            dto: CompetitionStageDto
        ): CompetitionStageItem? {

            // This is null only when `dto.groups` is null. Standings whose competitorId matches no
            // group competitor are skipped, and groups whose build returns null are dropped.
            val groupTables = dto.groups?.mapNotNull { groupDto ->
                TournamentTableItem.build(
                    list = groupDto.standings?.mapNotNull { standingDto ->
                        groupDto.competitors
                            ?.find { it.id == standingDto.competitorId }
                            ?.let { it to standingDto }
                    },
                    tableName = groupDto.title,
                    tableId = groupDto.id,
                    competitionId = competitionId,
                    stageId = dto.id
                )
            }

            // This is built even when the group branch wins. A missing stage title becomes an
            // empty table name.
            val singleTable = TournamentTableItem.build(
                list = dto.standings?.mapNotNull { standingsDto ->
                    standingsDto.competitor?.let { it to standingsDto }
                },
                tableName = dto.title.orEmpty(),
                tableId = dto.id,
                competitionId = competitionId,
                stageId = dto.id,
            )

            return when{
                // A groups list selects this branch when at least one group table was built;
                // otherwise the stage's own standings are used, and an empty GroupStage is the fallback.
                !groupTables.isNullOrEmpty() -> GroupStage(dto.id, groupTables)
                singleTable != null -> SingleTableStage(dto.id, singleTable)
                // For example, with an empty groups list and a null single table, this returns a
                // GroupStage with no tables.
                groupTables != null -> GroupStage(dto.id, groupTables)
                else -> null
            }
        }
    }
}
