/*
 * Bundles one competition's events with the sorted, de-duplicated Days taken from those events,
 * and gives the bundle an id for diff lists.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.items.Day

import com.talnemex.difflist.WithId

data class CompetitionEventsCalendarItem(val events: List<ProgramEventItem>,
                                         val days: List<Day>,
                                         val info: CompetitionCalendarInfo) : WithId {
    /**
     * The id depends only on competitionId, so two calendars for the same competition count as the
     * same row.
     */
    override val id = "matches_calendar_${info.competitionId}"

    companion object {
        /**
         * Each event adds the Day built from its startAt and from its endAt, and equal Days are
         * then merged. An event crossing midnight can add two Days; no events gives no Days.
         */
        fun fromEvents(info: CompetitionCalendarInfo, events: List<ProgramEventItem>) =
                CompetitionEventsCalendarItem(events, events
                        .asSequence()
                        .flatMap { event ->
                            sequenceOf(Day.fromTime(event.startAt), Day.fromTime(event.endAt))
                        }
                        .distinct()
                        .sortedBy { it.startAt }
                        .toList(),
                        info)
    }
}
