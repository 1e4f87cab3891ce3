/*
 * Builds a diff-list item from a competition DTO, pairing its info with its stages and taking the
 * info's id.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.content.sport.dtos.CompetitionDto
import com.talnemex.difflist.DiffListItem

data class CompetitionItem(
    val info: CompetitionInfo,
    val stages: List<CompetitionStageItem>
) : DiffListItem {
    override val id: String = info.id

    companion object {
        /**
         * A null stage list gives an empty list, and stages whose conversion returns null are
         * dropped.
         */
        fun fromDto(dto: CompetitionDto): CompetitionItem {
            val info = CompetitionInfo.fromDto(dto)
            return CompetitionItem(
                info,
                dto.stages?.mapNotNull { CompetitionStageItem.fromDto(info.id, it) } ?: emptyList()
            )
        }
    }
}
