/*
 * Serializable calendar data for one competition: its id, its title, the channels passed in, and
 * each day it spans.
 */
package com.talnemex.v3.items

import by.a1.common.content.events.items.Day

import java.io.Serializable

data class CompetitionCalendarInfo(
    val channels: List<ShortChannelItem>,
    val days: List<Day>,
    val title: String,
    val competitionId: String
) : Serializable {
    companion object {
        /**
         * The days run from the day of startAt to the day of endAt with both ends included, so a
         * one-day competition yields one Day.
         */
        fun fromCompetition(competition: CompetitionInfo, channels: List<ShortChannelItem>): CompetitionCalendarInfo {
            return CompetitionCalendarInfo(
                competitionId = competition.id,
                title = competition.title,
                channels = channels,
                days = Day.fromTime(competition.startAt).rangeTo(Day.fromTime(competition.endAt)).toList()
            )
        }
    }
}
