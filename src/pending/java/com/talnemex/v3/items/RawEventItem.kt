/*
 * Holds one program event ready for display, built either from a transfer object with blackout
 * intervals or as a placeholder marking an unavailable stretch of a channel. fromDto parses both
 * dates, orders them, interns its strings, and prefers a preview image over a poster. It marks
 * catch-up blackout when any given interval intersects the event span.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.utils.Interval
import by.a1.common.content.events.dto.ProgramEventDto
import java.util.Date

data class RawEventItem(
    override val id: String,
    val name: String,
    val subtitle: String?,
    val startAt: Date,
    val endAt: Date,
    val preview: Image?,
    val descriptionHtml: String,
    val channelId: String,
    val programId: String,
    val ageRestrictionTag: String?,
    val isCatchupBlackout: Boolean,
    val competitionId: String?,
    val seasonNumber: String?,
    val episodeNumber: String?
) : WithId {

    companion object {

        fun fromDto(dto: ProgramEventDto, blackouts: List<Interval>): RawEventItem {
            val date1 = DateFormatHelper.parseDateString(dto.startAt)
            val date2 = DateFormatHelper.parseDateString(dto.endAt)
            // order the bounds so startAt never follows endAt
            val startAt = minOf(date1, date2)
            val endAt = maxOf(date1, date2)
            // The span in epoch milliseconds from the ordered bounds, tested against each blackout
            // interval.
            val interval = Interval(startAt.time, endAt.time)

            // The age tag comes from the first rating flagged as possibly inappropriate, and is
            // null when none is flagged or ratings are absent.
            return RawEventItem(
                dto.id.intern(),
                dto.name.intern(),
                dto.subtitle?.intern(),
                startAt,
                endAt,
                Image.preview(dto.images) ?: Image.poster(dto.images),
                dto.description?.intern().orEmpty(),
                dto.channelId.intern(),
                dto.programId.intern(),
                dto.certificationRatings?.firstOrNull { it.mayBeInappropriate == true }?.tag?.intern(),
                blackouts.any { it.intersects(interval) },
                dto.competitionId?.intern(),
                dto.seasonNumber?.intern(),
                dto.episodeNumber?.intern()
            )
        }

        /**
         * The end is clamped to the start, so an end of 10:00 with a start of 11:00 gives a
         * zero-length event ending at 11:00.
         */
        fun createUnavailable(
            start: Date,
            end: Date,
            chId: String
        ) = RawEventItem(
            "id_unavailable",
            "",
            "",
            start,
            if (end > start) end else start,
            null,
            "",
            chId,
            "",
            null,
            true,
            null,
            null,
            null
        )
    }
}
