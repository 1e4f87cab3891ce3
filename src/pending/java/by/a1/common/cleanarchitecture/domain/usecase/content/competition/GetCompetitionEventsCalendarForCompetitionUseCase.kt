/*
 * Builds a calendar of program events for one competition, or returns null when no event falls in
 * range. The public method loads the competition, then its channels by the competition's channel
 * ids, and assembles a `CompetitionInfo`. `getEventsCalendar` then asks `EventsUseCase` for events
 * on those channels. It uses a short window around the current NTP time, clipped to the
 * competition's dates. The resulting events become the week list, and the distinct days they start
 * or end on become `programsList`.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.competition

import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.model.content.events.ProgramEventItem
import by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.content.events.EventsUseCase
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor
import unnamed.Channel
import unnamed.Competition
import unnamed.CompetitionEventsCalendar
import unnamed.CompetitionInfo
import unnamed.NtpClock
import unnamed.toDay
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

@InjectConstructor
class GetCompetitionEventsCalendarForCompetitionUseCase(
    private val competitionUseCase: CompetitionUseCase,
    private val channelsUseCase: ChannelsUseCase,
    private val eventsUseCase: EventsUseCase,
    private val ntp: NtpClock,
) {
    suspend fun getCompetitionEventsCalendar(
        competitionId: String
    ): CompetitionEventsCalendar? {
        val competition = competitionUseCase.getCompetition(
            id = competitionId
        ).competition
        val channels = channelsUseCase.getChannelsList(
            PaginationParams(),
            competition.channelIds,
        ).items
        // `dates` holds every day from the start day through the end day inclusive. It is built
        // before the events are fetched, so it is thrown away when null is returned.
        val info = CompetitionInfo(
            sportTitle = competition.sportTitle,
            competitionTitle = competition.title,
            channelsList = channels,
            dates = competition.startDate
                .toDay()
                .rangeTo(competition.endDate.toDay())
                .toList()
        )
        // An empty event list makes the whole calendar null rather than a calendar with no events.
        val events = getEventsCalendar(
            competition = competition,
            channelsList = channels,
        ).takeIf {
            it.isNotEmpty()
        } ?: return null
        // Each event contributes both its start day and its end day, so an event crossing midnight
        // adds two days, and duplicates collapse to one.
        return CompetitionEventsCalendar(
            week = events,
            programsList = events
                .map { programEvent ->
                    listOf(
                        programEvent.startTime.toDay(),
                        programEvent.endTime.toDay()
                    )
                }
                .flatten()
                .distinct()
                .sortedBy { it.date },
            info = info,
        )
    }

    private suspend fun getEventsCalendar(
        competition: Competition,
        channelsList: List<Channel>,
    ): List<ProgramEventItem> {
        // For a competition from day 10 to day 20: now on day 15 gives a window from day 14 to day
        // 17; now on day 25 gives day 19 to day 20; now on day 5 gives day 10 to day 12.
        val now = Date(ntp.currentTimeMillis())
        // One day before the earlier of now and the competition end, but not before the competition start
        val dateFrom = Date(
            min(competition.endDate.time, now.time) - TimeUnit.DAYS.toMillis(1)
        ).coerceAtLeast(competition.startDate)
        // Two days after the later of now and the competition start, but not after the competition end
        val dateTo = Date(
            TimeUnit.DAYS.toMillis(2) + max(competition.startDate.time, now.time)
        ).coerceAtMost(competition.endDate)
        return coroutineScope {
            // The single async result is flattened and de-duplicated by id, keeping the first
            // occurrence. It is then sorted by start time, and only events whose start time lies
            // within the competition's start and end inclusive are kept. An event inside the
            // window that starts before the competition is therefore dropped.
            listOf(
                async {
                    eventsUseCase.getEventsCalendarForDates(
                        dateFrom = dateFrom,
                        dateTo = dateTo,
                        now = now,
                        channelsList = channelsList,
                    )
                },
            )
                .awaitAll()
                .asSequence()
                .flatten()
                .distinctBy { it.id }
                .sortedBy { it.startTime }
                .filter { it.startTime in competition.startDate..competition.endDate }
                .toList()
        }
    }
}
