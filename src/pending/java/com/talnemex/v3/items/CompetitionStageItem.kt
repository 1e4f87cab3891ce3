/*
 * Converts a stage DTO into a grouped stage with one table per group or into a single-table stage,
 * pairing each standing with its competitor before building tables.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.sport.dtos.CompetitionStageDto

sealed class CompetitionStageItem : WithId {
    data class GroupStage(override val id: String, val tables: List<TournamentTableItem>) : CompetitionStageItem()
    data class SingleTableStage(override val id: String, val table: TournamentTableItem) : CompetitionStageItem()

    companion object {
        fun fromDto(competitionId: String, dto: CompetitionStageDto): CompetitionStageItem? {
            // Standings whose competitorId matches no competitor in their group are skipped, and
            // groups whose build returns null are dropped.
            val groups = dto.groups?.mapNotNull { group ->
                TournamentTableItem.build(standings = group.standings?.mapNotNull { standing ->
                    group.competitors?.firstOrNull { competitor ->
                        competitor.id == standing.competitorId
                    }?.let { competitor ->
                        competitor to standing
                    }
                }, stageTitle = group.title, groupId = group.id, competitionId = competitionId, stageId = dto.id)
            }
            // Top-level standings use the competitor embedded in each standing. The stage id also
            // serves as the group id, and a missing title becomes "".
            val table = TournamentTableItem.build(standings = dto.standings?.mapNotNull { standing -> standing.competitor?.let { it to standing } },
                    stageTitle = dto.title ?: "", groupId = dto.id, competitionId = competitionId, stageId = dto.id)
            // Any non-null group list wins, even an empty one, so a stage with both groups and
            // standings becomes GroupStage.
            return when {
                groups != null -> GroupStage(dto.id, groups)
                table != null -> SingleTableStage(dto.id, table)
                else -> null
            }
        }
    }

}
