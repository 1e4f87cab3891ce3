/*
 * Diff-list item pairing a competition's program events with the days they fall on and the
 * calendar info they belong to.
 */
package by.a1.common.content.sport

import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.features.difflist.WithId

data class CompetitionEventsCalendarItem(
    val events: List<ProgramEventItem>,
    val days: List<Day>,
    val info: CompetitionCalendarInfo,
) : WithId {
    /**
     * Derived only from the competition id, so the diff list treats each competition's calendar as
     * one stable item.
     */
    override val id: String = "matches_calendar_${info.competitionId}"

    companion object {
        fun fromEvents(
            info: CompetitionCalendarInfo,
            events: List<ProgramEventItem>,
        ): CompetitionEventsCalendarItem {
            return CompetitionEventsCalendarItem(
                events = events,
                days =
                    events
                        .flatMap {
                            // Only the start and end days of each event are collected, then
                            // deduplicated and sorted. An event spanning three days adds its first
                            // and last day but not the middle one.
                            listOf(Day.fromTime(it.startAt), Day.fromTime(it.endAt))
                        }.distinct()
                        .sortedBy { it.startAt },
                info = info,
            )
        }
    }
}
