/*
 * Holds what a competition calendar needs: its channels, the days it spans, its title and its id,
 * all as one serializable value.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.items.Day
import java.io.Serializable

data class CompetitionCalendarInfo(
    val channels: List<ShortChannelItem>,
    val days: List<Day>,
    val title: String,
    val competitionId: String
) : Serializable {

    companion object {
        /**
         * The days come from Day's range between the competition's first and last day.
         * CompetitionInfo.fromDto already orders those dates, so the range never runs backwards.
         */
        fun fromCompetition(competition: CompetitionInfo, channels: List<ShortChannelItem>) =
            CompetitionCalendarInfo(
                channels = channels,
                days = Day.fromTime(competition.startAt)
                    .rangeTo(Day.fromTime(competition.endAt))
                    .toList(),
                title = competition.title,
                competitionId = competition.id
            )
    }
}
