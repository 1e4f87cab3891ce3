/*
 * Turns a highlight DTO into a serializable list item. The item also carries the parent match's
 * name and start time, which the caller passes in because the DTO lacks them.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.sport.dtos.MatchHighlightDto
import java.io.Serializable
import java.util.Date

data class MatchHighlightItem(
        override val id: String,
        val title: String,
        val preview: Image?,
        val matchId: String,
        val matchName: String,
        val matchStartAt: Date?
) : WithId, Serializable {
    companion object {
        /**
         * The preview is whatever Image.preview picks from the DTO's images, and may be null.
         */
        fun fromDto(dto: MatchHighlightDto,
                    matchName: String,
                    matchStartAt: Date?) = MatchHighlightItem(
                dto.id,
                dto.title,
                Image.preview(dto.images),
                dto.matchId,
                matchName,
                matchStartAt
        )
    }
}
