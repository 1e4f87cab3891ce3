/*
 * Builds a competition view model from its DTO by pairing the mapped competition info with
 * whichever of its stages can be mapped.
 */
package by.a1.common.content.sport

import by.a1.common.content.sport.dtos.CompetitionDto
import by.a1.common.features.difflist.WithId

data class CompetitionItem(val info: CompetitionInfo, val stages: List<CompetitionStageItem>) : WithId {
    companion object {
        fun fromDto(dto: CompetitionDto): CompetitionItem {
            val competitionInfo = CompetitionInfo.fromDto(dto)
            // Stages that cannot be mapped are skipped
            val stages = dto.stages?.mapNotNull {
                CompetitionStageItem.fromDto(competitionInfo.id, it)
            } ?: listOf()
            return CompetitionItem(competitionInfo, stages)
        }
    }

    /**
     * The competition's own id serves as the WithId identity.
     */
    override val id: String = info.id
}
