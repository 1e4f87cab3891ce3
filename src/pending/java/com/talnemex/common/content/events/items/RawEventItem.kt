/*
 * Turns program event transfer objects into client-side event items and builds placeholder items
 * for unavailable slots. fromDto parses both dates and takes their earlier and later values as
 * start and end. It interns the strings, picks an image and flags catch-up blackout by overlap
 * with the given intervals. Playback progress is derived lazily from the final start and end.
 */
package com.talnemex.common.content.events.items

import com.talnemex.common.content.Progress
import com.talnemex.common.content.base.RatingItem
import com.talnemex.common.content.events.Interval
import com.talnemex.common.content.events.dto.ProgramEventDto
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.DiffListItem
import hi.DateUtils
import jf.DateParser
import java.util.Date

/**
 * Client side program event model item
 *
 * @property channelId    Id of the channel the event belongs to
 * @property programId    Id of the related program
 * @property seasonNumber Season number of the corresponding episode, if any
 * @property episodeNumber Episode number of the corresponding episode, if any
 */
data class RawEventItem(override val id: String,
                        val name: String,
                        val subtitle: String?,
                        val startAt: Date,
                        val endAt: Date,
                        val preview: Image?,
                        val descriptionHtml: String,
                        val channelId: String,
                        val programId: String,
                        val ratingItem: RatingItem?,
                        val isCatchupBlackout: Boolean,
                        val competitionId: String?,
                        val seasonNumber: String?,
                        val episodeNumber: String?) : DiffListItem {

    /**
     * Declared in the body, so it is left out of equals, hashCode and copy, and it is built only
     * on first access.
     */
    val progress by lazy { Progress.Dynamic(startAt, endAt) }

    companion object {
        fun fromDto(dto: ProgramEventDto, blackouts: List<Interval>): RawEventItem {
            val dateStart = DateParser.parse(dto.startAt)
            val dateEnd = DateParser.parse(dto.endAt)
            // Taking min and max means a reversed pair still gives start not after end, e.g. start
            // 10:00 and end 09:00 become 09:00 to 10:00.
            val start = DateUtils.minOf(dateStart, dateEnd) as Date
            val end = DateUtils.maxOf(dateStart, dateEnd) as Date
            // Epoch milliseconds from Date.time, used only for the blackout overlap test below.
            val event = Interval(start.time, end.time)
            // A null description becomes empty, and the poster is used when there is no preview.
            // The blackout flag is true if any interval overlaps, so an empty list gives false.
            return RawEventItem(
                dto.id.intern(),
                dto.name.intern(),
                dto.subtitle?.intern(),
                start,
                end,
                Image.preview(dto.images) ?: Image.poster(dto.images),
                dto.description?.intern() ?: "",
                dto.channelId.intern(),
                dto.programId.intern(),
                RatingItem.fromDto(dto.certificationRatings),
                blackouts.any { it.intersects(event) },
                dto.competitionId?.intern(),
                dto.seasonNumber?.intern(),
                dto.episodeNumber?.intern(),
            )
        }

        /**
         * Every placeholder shares one fixed id and is always marked as blackout. An end not after
         * start is clamped to start, giving a zero-length slot.
         */
        fun createUnavailable(start: Date, end: Date, chId: String) = RawEventItem(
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
