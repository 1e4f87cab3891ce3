/*
 * Turns a competition DTO into a model whose dates are widened to whole days.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.sport.dtos.CompetitionDto
import com.talnemex.difflist.DiffListItem
import dates.toDate
import java.io.Serializable
import java.util.Date

data class CompetitionInfo(
    override val id: String,
    val title: String,
    val startAt: Date,
    val endAt: Date,
    val channelsIds: List<String>
) : DiffListItem, Serializable {

    companion object {
        fun fromDto(dto: CompetitionDto): CompetitionInfo {
            val startAt = dto.startAt.toDate()
            val endAt = dto.endAt.toDate()
            return CompetitionInfo(
                id = dto.id,
                title = dto.title,
                startAt = Day.fromTime(minOf(startAt, endAt)).startAt,
                endAt = Day.fromTime(maxOf(startAt, endAt)).endAt,
                channelsIds = dto.channelsIds ?: emptyList()
            )
        }
    }
}
