/*
 * Wraps a competition's events for a diff list, together with the calendar days those events
 * touch.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.difflist.DiffListItem

data class CompetitionEventsCalendarItem(
    val events: List<ProgramEventItem>,
    val days: List<Day>,
    val info: CompetitionCalendarInfo
) : DiffListItem {

    /**
     * Built only from the competition id, so a rebuilt item for the same competition keeps its
     * diff identity.
     */
    override val id: String = "matches_calendar_${info.competitionId}"

    companion object {
        fun fromEvents(
            info: CompetitionCalendarInfo,
            events: List<ProgramEventItem>,
        ) = CompetitionEventsCalendarItem(
            events = events,
            days = events.flatMap {
                // An event that runs past midnight adds both of its days. Duplicates are then
                // dropped and the days are sorted by start, which gives an empty list when there
                // are no events.
                listOf(Day.fromTime(it.startAt), Day.fromTime(it.endAt))
            }.distinct().sortedBy { it.startAt },
            info = info
        )
    }
}
