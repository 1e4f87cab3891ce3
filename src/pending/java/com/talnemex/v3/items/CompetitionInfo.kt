/*
 * Builds a serializable competition summary from a DTO, stretching its range to Day boundaries and
 * putting the dates in order.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.items.Day

import com.talnemex.difflist.WithId
import by.a1.commonUtils.time.DateFormatHelper
import by.a1.common.content.sport.dtos.CompetitionDto
import java.io.Serializable
import java.util.Date

data class CompetitionInfo(
        override val id: String,
        val title: String,
        val startAt: Date,
        val endAt: Date,
        val channelsIds: List<String>
) : WithId, Serializable {
    companion object {
        fun fromDto(dto: CompetitionDto) = dto.let {
            val startAt = DateFormatHelper.parseDateString(dto.startAt)
            val endAt = DateFormatHelper.parseDateString(dto.endAt)
            CompetitionInfo(
                    it.id,
                    it.title,
                    if (startAt <= endAt) Day.fromTime(startAt).startAt else Day.fromTime(endAt).startAt,
                    if (startAt <= endAt) Day.fromTime(endAt).endAt else Day.fromTime(startAt).endAt,
                    it.channelsIds ?: emptyList()
            )
        }
    }
}
