/*
 * Serializable calendar setup for one competition, holding its channels, title, id and the full
 * run of days it spans, built from a CompetitionInfo.
 */
package by.a1.common.content.sport

import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.items.Day
import java.io.Serializable

data class CompetitionCalendarInfo(
    val channels: List<ShortChannelItem>,
    val days: List<Day>,
    val title: String,
    val competitionId: String,
) : Serializable {
    companion object {
        fun fromCompetition(
            competition: CompetitionInfo,
            channels: List<ShortChannelItem>,
        ): CompetitionCalendarInfo {
            return CompetitionCalendarInfo(
                channels = channels,
                days = (Day.fromTime(competition.startAt)..Day.fromTime(competition.endAt)).toList(),
                title = competition.title,
                competitionId = competition.id,
            )
        }
    }
}
