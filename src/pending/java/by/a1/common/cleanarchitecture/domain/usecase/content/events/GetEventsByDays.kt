/*
 * Builds a per-day event schedule for one channel. getDateRangeToLoad combines the config and an
 * optional selected period into a day range. buildEventsByDay loads all events for that range in
 * one request and splits them into one EventsByDay entry per day. Both methods read the current
 * time from the NTP source rather than the device clock.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.events

import by.a1.common.cleanarchitecture.domain.model.content.channels.ChannelDetailsItem
import by.a1.common.cleanarchitecture.domain.model.content.events.EventsByDay
import by.a1.common.cleanarchitecture.domain.model.period.PeriodItem
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import java.util.Date
import java.util.concurrent.TimeUnit
import toothpick.InjectConstructor
import unnamed.DateRange
import unnamed.DayPeriod
import unnamed.NtpTimeSource
import unnamed.dayStart
import unnamed.getIntervalToNow
import unnamed.mapHttpToHlsProxiedEvent
import unnamed.shiftedPeriodEnd
import unnamed.shiftedPeriodStart

@InjectConstructor
class GetEventsByDays(
    private val ntp: NtpTimeSource,
    private val configUseCase: ConfigUseCase,
    private val eventsUseCase: EventsUseCase
) {
    /**
     * Accepted look-back in days, inclusive at both ends. A selected period further back than 21
     * days is ignored, and the configured default is used instead.
     */
    private val dayRange = 0..21

    suspend fun buildEventsByDay(channelDetailsItem: ChannelDetailsItem, dateRange: DateRange): List<EventsByDay> {
        // A single request covers the whole range, from the start of the first day to the end of
        // the last, so the per-day loop below only filters in memory.
        val events = eventsUseCase.getEventsInPeriod(
            channelId = channelDetailsItem.id,
            start = dateRange.start.start,
            end = dateRange.end.end
        )
        // Taken once, so every mapped event on every day is judged against the same instant.
        val now = Date(ntp.currentTimeMillis())

        val eventsByDayList = mutableListOf<EventsByDay>()
        var current: DayPeriod? = dateRange.start
        while (current != null) {
            val start = current.start
            val end = current.end

            // the following day, or null once it leaves the requested range
            val dateRangeNext: DayPeriod? = DayPeriod(shiftedPeriodStart(start.time, 1), shiftedPeriodEnd(end.time, 1))
                .takeIf { it in dateRange }

            // This is an overlap test, not containment. An event running across midnight appears
            // under both days, and one ending exactly at the day's start is left out.
            val eventsInPeriod = events.filter { it.start.before(end) && it.end.after(start) }

            eventsByDayList.add(
                EventsByDay(
                    date = current,
                    events = eventsInPeriod.map {
                        it.mapHttpToHlsProxiedEvent(
                            channelCatchupPeriodDays = channelDetailsItem.info.catchupPeriod,
                            channelLongTitle = channelDetailsItem.info.name,
                            channelLogoUrl = channelDetailsItem.info.logoUrl,
                            currentDate = now
                        )
                    }
                )
            )

            current = dateRangeNext
        }

        return eventsByDayList
    }


    fun getDateRangeToLoad(selectedPeriod: PeriodItem?): DateRange {
        val from = configUseCase.getConfig().eventsDaysBack
            .let { defaultFrom ->
                // use selected period if possible
                if (selectedPeriod != null) {
                    // Example with a config default of 7: a period 10 days back gives 10, one 3
                    // days back is raised to 7, and one 30 days back falls outside dayRange and
                    // gives 7.
                    selectedPeriod.getPeriodBackIntervalInDays()
                        .takeIf { it in dayRange }
                        ?.coerceAtLeast(defaultFrom)
                        ?: defaultFrom
                } else {
                    defaultFrom
                }
            }
        val to = configUseCase.getConfig().eventsDaysForward
        val today = Date(ntp.currentTimeMillis()).dayStart

        // The range starts from today's day start shifted back by from and ends at it shifted
        // forward by to, with to taken straight from eventsDaysForward.
        return today.plus(-from).rangeTo(today.plus(to))
    }

    companion object {
        private fun PeriodItem.getPeriodBackIntervalInDays(): Int {
            // The Long interval is narrowed with toInt before the dayRange check.
            return getIntervalToNow(TimeUnit.DAYS).toInt()
        }
    }
}
