/*
 * Builds the range of days for a channel's program guide and loads that channel's events over it,
 * either grouped by day or as one flat list. getDays turns optional backward and forward counts,
 * the config and an optional period into a DaysRange around today, with today taken from the NTP
 * clock. The invoke overloads fetch events once for the whole span and turn each raw event into a
 * ProgramEventItem using the channel's info and a single current-time snapshot. The shorter
 * overloads call getDays first and then delegate.
 */
package by.a1.common.content.events.usecases

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.DaysRange
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.helpers.time.Ntp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import toothpick.InjectConstructor
import java.util.Date
import java.util.concurrent.TimeUnit

@InjectConstructor
class GetEventsByDays(
    private val ntp: Ntp,
    private val configUseCase: ConfigUseCase,
    private val eventsRepository: EventsRepository,
    private val channelsRepository: ChannelsRepository,
) {

    fun getDays(
        backwardDays: Int? = null,
        forwardDays: Int? = null,
        periodItem: PeriodItem? = null,
    ): DaysRange {
        // An explicit backwardDays always wins. Otherwise, with a configured value of 14, a 7-day
        // period gives 7 and a 30-day period gives 14.
        val realBackwardDays = backwardDays ?: run {
            val configBackwardDays = configUseCase.genericConfig.epgPageDaysBackward
            // The period only limits the configured days when it lies in the valid interval
            periodItem?.toTimeInterval(TimeUnit.DAYS)?.toInt()
                ?.takeIf { it in validChannelGuideDaysBackwardInterval }
                ?.coerceAtMost(configBackwardDays)
                ?: configBackwardDays
        }
        val realForwardDays = forwardDays ?: configUseCase.genericConfig.epgPageDaysForward
        val today = Day.fromTime(Date(ntp.getCurrentTime()))
        // Both ends are offsets from today's Day. With 7 days back and 3 forward, the range runs
        // from seven days ago to three days ahead, inclusive.
        return today.copyOffsetWithMiddleOfTheDay(-realBackwardDays)..today.copyOffsetWithMiddleOfTheDay(realForwardDays)
    }

    suspend operator fun invoke(
        channelDetailsItem: ChannelDetailsItem,
        daysRange: DaysRange,
    ): List<EventsByDay> {
        // One repository call covers the start of the first day to the end of the last day, so the
        // split by day happens in memory.
        val eventsRaw = eventsRepository.getOrLoadEventsByInterval(
            channelDetailsItem.id,
            daysRange.start.startAt,
            daysRange.endInclusive.endAt,
        )
        // The time is read once, so every item is built against the same instant.
        val currentTime = Date(ntp.getCurrentTime())
        // The filter keeps any event that strictly overlaps the day, so an event crossing midnight
        // appears under both days.
        return daysRange.map { dayRange ->
            EventsByDay(
                dayRange,
                eventsRaw.filter { it.startAt.before(dayRange.endAt) && it.endAt.after(dayRange.startAt) }
                    .map {
                        ProgramEventItem.fromRaw(
                            it,
                            channelDetailsItem.info.catchupPeriod,
                            channelDetailsItem.info.name,
                            channelDetailsItem.info.logoUrl,
                            currentTime,
                        )
                    },
            )
        }
    }

    /**
     * Emits one flat list with no per-day split.
     */
    suspend fun invokeAndroidTv(
        channelDetailsItem: ChannelDetailsItem,
        daysRange: DaysRange,
    ): Flow<List<ProgramEventItem>> = flow {
        val eventsRaw = eventsRepository.getOrLoadEventsByInterval(
            channelDetailsItem.id,
            daysRange.start.startAt,
            daysRange.endInclusive.endAt,
        )
        val currentTime = Date(ntp.getCurrentTime())
        emit(if (eventsRaw.isEmpty()) emptyList() else eventsRaw.map {
            ProgramEventItem.fromRaw(
                it,
                channelDetailsItem.info.catchupPeriod,
                channelDetailsItem.info.name,
                channelDetailsItem.info.logoUrl,
                currentTime,
            )
        })
    }

    /**
     * The channel is looked up by id, and no period is passed, so unset day counts come from the
     * config.
     */
    suspend operator fun invoke(channelId: String, backwardDays: Int? = null, forwardDays: Int? = null): List<EventsByDay> {
        val channelDetailsItem = channelsRepository.get(channelId)
        val daysRange = getDays(backwardDays, forwardDays)
        return invoke(channelDetailsItem, daysRange)
    }

    suspend operator fun invoke(
        channelDetailsItem: ChannelDetailsItem,
        backwardDays: Int? = null,
        forwardDays: Int? = null,
    ): List<EventsByDay> {
        return invoke(channelDetailsItem, getDays(backwardDays, forwardDays))
    }

    companion object {
        /**
         * A period outside 0..21 days does not affect the backward count.
         */
        private val validChannelGuideDaysBackwardInterval = 0..21
    }
}
