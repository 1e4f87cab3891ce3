/*
 * Converts a competition DTO into a serializable model whose start and end are widened to
 * whole-day boundaries, with missing channel ids replaced by an empty list.
 */
package by.a1.common.content.sport

import by.a1.common.content.events.items.Day
import by.a1.common.content.sport.dtos.CompetitionDto
import by.a1.common.features.difflist.WithId
import by.a1.commonUtils.time.DateFormatHelper
import java.io.Serializable
import java.util.Date

data class CompetitionInfo(
    override val id: String,
    val title: String,
    val startAt: Date,
    val endAt: Date,
    val channelsIds: List<String>,
) : WithId, Serializable {
    companion object {
        fun fromDto(dto: CompetitionDto): CompetitionInfo =
            with(dto) {
                val dtoStartAt = DateFormatHelper.parseDate(startAt)
                val dtoEndAt = DateFormatHelper.parseDate(endAt)

                CompetitionInfo(
                    id = id,
                    title = title,
                    startAt = Day.fromTime(minOf(dtoStartAt!!, dtoEndAt!!)).startAt,
                    endAt = Day.fromTime(maxOf(dtoStartAt, dtoEndAt)).endAt,
                    channelsIds = channelsIds.orEmpty(),
                )
            }
    }
}
