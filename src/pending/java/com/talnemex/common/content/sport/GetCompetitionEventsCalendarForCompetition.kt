/*
 * Builds an event calendar for one competition. It loads the competition, fetches short items for
 * its channels, and loads each channel's events in parallel over a window around the current NTP
 * time. The events are merged, deduplicated, ordered by start and kept only when they belong to
 * the competition. An empty result yields null.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.events.EventsRepository
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.helpers.time.Ntp
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor

@InjectConstructor
class GetCompetitionEventsCalendarForCompetition(
    private val competitionRepository: CompetitionRepository,
    private val channelsRepository: ChannelsRepository,
    private val eventsRepository: EventsRepository,
    private val ntp: Ntp
) {
    /**
     * Days of calendar before and after the current time, applied in loadMatchesCalendarEvents.
     */
    private val calendarDaysLimitBackward = 1
    private val calendarDaysLimitForward = 2

    suspend operator fun invoke(competitionId: String): CompetitionEventsCalendarItem? {
        val competitionItem = competitionRepository.getCompetition(competitionId)

        val competition = competitionItem.info

        val competitionChannels = channelsRepository.getShortChannelsList(
            PaginationParams(),
            channelsIds = competition.channelsIds
        ).items

        val competitionCalendar = CompetitionCalendarInfo.fromCompetition(competition, competitionChannels)

        val events = loadMatchesCalendarEvents(competition, competitionChannels)

        // Null when no matching event falls inside the window, rather than an item with an empty
        // list.
        return if (events.isEmpty()) {
            null
        } else {
            CompetitionEventsCalendarItem.fromEvents(
                competition = competitionCalendar,
                events = events
            )
        }
    }


    private suspend fun loadMatchesCalendarEvents(
        competition: CompetitionInfo,
        competitionChannels: List<ShortChannelItem>
    ): List<ProgramEventItem> {
        // One timestamp is taken so the window bounds and every ProgramEventItem.fromRaw call
        // share the same notion of now.
        val now = Date(ntp.now())
        // Calendar window around the current time, clamped to the competition period
        val calendarStartAt = maxOf(
            Date(
                minOf(
                    competition.endAt.time,
                    now.time
                ) - TimeUnit.DAYS.toMillis(calendarDaysLimitBackward.toLong())
            ),
            competition.startAt
        )
        // Example: competition days 5 to 20 and now day 10 give the window day 9 to day 12. If the
        // competition ended on day 8, the window becomes day 7 to day 8, so it never leaves the
        // competition period.
        val calendarEndAt = minOf(
            Date(
                maxOf(
                    competition.startAt.time,
                    now.time
                ) + TimeUnit.DAYS.toMillis(calendarDaysLimitForward.toLong())
            ),
            competition.endAt
        )
        // coroutineScope returns only after every channel request finishes; if one request fails,
        // the others are cancelled and the failure propagates.
        return coroutineScope {
            competitionChannels.map { channel ->
                async {
                    eventsRepository.getOrLoadEventsByInterval(
                        channelId = channel.id,
                        from = calendarStartAt,
                        to = calendarEndAt
                    )
                        .map { ProgramEventItem.fromRaw(it, channel, now) }
                }
            }.awaitAll()
        }.asSequence()
            .flatten()
            .distinct()
            .sortedBy { it.startAt }
            .filter { it.competitionId == competition.id }
            .toList()
    }
}
