/*
 * Builds a competition's event calendar around the current time taken from Ntp. invoke fetches the
 * competition and its channels and builds the calendar info. loadMatchesCalendarEvents then loads
 * each channel's program in parallel for a window from one day back to two days ahead. The loaded
 * events are merged, deduplicated, sorted by start and kept only if they belong to the
 * competition.
 */
package by.a1.common.content.sport

import by.a1.common.api.PaginationParams
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.helpers.time.Ntp
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor

@InjectConstructor
class GetCompetitionEventsCalendarForCompetition(
    private val competitionRepository: CompetitionRepository,
    private val channelsRepository: ChannelsRepository,
    internal val eventsRepository: EventsRepository,
    private val ntp: Ntp,
) {

    /**
     * Days loaded before and after the current time.
     */
    private val calendarDaysLimitBackward: Int = 1
    private val calendarDaysLimitForward: Int = 2

    private suspend fun loadMatchesCalendarEvents(
        competitionInfo: CompetitionInfo,
        channelsList: List<ShortChannelItem>
    ): List<ProgramEventItem> {
        val now = Date(ntp.getCurrentTime())

        // The loaded window is kept within the competition's own start and end dates.
        val startAt = min(competitionInfo.endAt.time, now.time).let {
            // On day 5 of a 10-day competition the window runs from day 4 to day 7. Once the
            // competition has ended, it covers only its last day. Before it starts, it covers its
            // first two days.
            it - TimeUnit.DAYS.toMillis(calendarDaysLimitBackward.toLong())
        }.let {
            maxOf(Date(it), competitionInfo.startAt)
        }
        val endAt = max(competitionInfo.startAt.time, now.time).let {
            it + TimeUnit.DAYS.toMillis(calendarDaysLimitForward.toLong())
        }.let {
            minOf(Date(it), competitionInfo.endAt)
        }

        // Runs one load per channel concurrently and waits for all of them; if one load fails,
        // coroutineScope cancels the others and rethrows.
        val results = coroutineScope {
            channelsList
                .map { channel ->
                    async {
                        eventsRepository.getOrLoadEventsByInterval(channel.id, startAt, endAt).map {
                            ProgramEventItem.fromRaw(it, channel, now)
                        }
                    }
                }
                .awaitAll()
        }

        return results
            .asSequence()
            .flatten()
            .distinct()
            .sortedBy {
                it.startAt
            }.filter {
                // A channel's whole program for the window is loaded, so events with another
                // competitionId are dropped here.
                it.competitionId == competitionInfo.id
            }.toList()
    }

    suspend operator fun invoke(competitionId: String): CompetitionEventsCalendarItem? {
        val competition = competitionRepository.getCompetition(competitionId)
        val competitionInfo = competition.info
        val shortChannelItems = channelsRepository
            .getShortChannelsList(
                PaginationParams(),
                ids = competitionInfo.channelsIds
            ).items

        val calendarItem = CompetitionCalendarInfo.fromCompetition(
            competition = competitionInfo,
            channels = shortChannelItems
        )

        val events = loadMatchesCalendarEvents(competitionInfo, shortChannelItems)
        // Returns null rather than an empty calendar when no event of this competition falls
        // inside the window.
        return if (events.isEmpty()) null else CompetitionEventsCalendarItem.fromEvents(
            calendarItem,
            events
        )
    }

}
