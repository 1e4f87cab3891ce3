/*
 * Builds a competition item from one DTO, pairing its summary with stages that carry the
 * competition's id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.sport.dtos.CompetitionDto

data class CompetitionItem(
        val info: CompetitionInfo,
        val stages: List<CompetitionStageItem>
) : WithId {
    override val id = info.id

    companion object {
        fun fromDto(dto: CompetitionDto) = CompetitionItem(info = CompetitionInfo.fromDto(dto),
                stages = dto.stages?.mapNotNull {
                    CompetitionStageItem.fromDto(competitionId = dto.id, dto = it)
                } ?: emptyList())
    }
}
