/*
 * Builds a competitor row from its DTO, with the name, the logo image and the score of the result
 * whose competitor_id matches the competitor's id.
 */
package com.talnemex.v3.items

import by.a1.common.content.sport.dtos.CompetitorDto
import com.talnemex.v3.dto.MatchResultDto

data class MatchCompetitorItem(
        val name: String,
        val flag: Image?,
        val score: Int?
) {
    companion object {
        /**
         * A null competitor gives null, and no matching result leaves the score null.
         */
        fun fromDto(competitor: CompetitorDto?, result: List<MatchResultDto>?) = competitor?.let {
            MatchCompetitorItem(
                    name = it.title,
                    flag = Image.logo(it.images),
                    score = result?.find { it.competitor_id == competitor.id }?.score
            )
        }
    }
}
