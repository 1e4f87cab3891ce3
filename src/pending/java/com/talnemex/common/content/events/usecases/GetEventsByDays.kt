/*
 * Builds a channel's program guide grouped by calendar day. getDays works out an inclusive range
 * of days around the current NTP time, from explicit counts or configuration defaults. The invoke
 * overloads resolve the channel and the range, load every event for the whole range in one
 * repository call, then split them by day. Each event becomes a ProgramEventItem carrying the
 * channel's catchup period, name, logo and one shared current time.
 */
package com.talnemex.common.content.events.usecases

import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.channels.ChannelDetailsItem
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.events.EventsRepository
import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.helpers.time.Ntp
import java.util.Date
import java.util.concurrent.TimeUnit
import toothpick.InjectConstructor
import ui.k_2

@InjectConstructor
class GetEventsByDays(
    private val ntp: Ntp,
    private val configRepository: ConfigRepository,
    private val eventsRepository: EventsRepository,
    private val channelsRepository: ChannelsRepository
) {
    fun getDays(
        daysBackward: Int? = null,
        daysForward: Int? = null,
        item: PeriodItem? = null
    ): DaysRange {
        // An explicit daysBackward always wins; otherwise the configured default is used, combined
        // through k_2.e with the item's period only when one is given.
        val backwardDefault = if (daysBackward != null) {
            daysBackward
        } else {
            val configBackward = configRepository.getBaseConfig().epgPageDaysBackward
            if (item != null) {
                // The item's period is converted to whole days before the range check.
                val fromItem = item.toTimeInterval(TimeUnit.DAYS).toInt()
                // The item's period is only taken into account when it lies within the valid interval
                if (fromItem in validChannelGuideDaysBackwardInterval) {
                    k_2.e(fromItem, configBackward)
                } else {
                    configBackward
                }
            } else {
                configBackward
            }
        }
        val forwardDefault = daysForward ?: configRepository.getBaseConfig().epgPageDaysForward

        val currentDay = Day.fromTime(Date(ntp.now()))
        // For example, 7 days back and 3 forward gives eleven days, from today minus 7 to today
        // plus 3 inclusive.
        val start = currentDay.copyWithDaysOffset(-backwardDefault)
        val end = currentDay.copyWithDaysOffset(forwardDefault)

        return start..end
    }

    suspend operator fun invoke(item: ChannelDetailsItem, days: DaysRange): List<EventsByDay> {
        val inputEvents =
            eventsRepository.getOrLoadEventsByInterval(item.id, days.start.startAt, days.endInclusive.endAt)
        // Captured once so every item in the result is built against the same moment.
        val now = Date(ntp.now())
        return days
            .map { day -> day to inputEvents.filter { it.startAt.before(day.endAt) && it.endAt.after(day.startAt) } }
            .map { (day, events) ->
                EventsByDay(
                    day,
                    events
                        .map {
                            ProgramEventItem.fromRaw(
                                it,
                                item.info.catchupPeriod,
                                item.info.name,
                                item.info.logo,
                                now
                            )
                        }
                )
            }
    }

    /**
     * No PeriodItem is passed here, so the backward count is either the argument or the plain
     * config value.
     */
    suspend operator fun invoke(
        item: ChannelDetailsItem,
        daysBackward: Int? = null,
        daysForward: Int? = null
    ): List<EventsByDay> =
        this(
            item,
            days = getDays(
                daysBackward = daysBackward,
                daysForward = daysForward
            )
        )

    suspend operator fun invoke(
        channelId: String,
        daysBackward: Int? = null,
        daysForward: Int? = null
    ): List<EventsByDay> {
        // The channel is resolved by id before the range is computed.
        val item = channelsRepository.get(channelId)

        return this(
            item,
            days = getDays(
                daysBackward = daysBackward,
                daysForward = daysForward
            )
        )
    }

    companion object {
        /**
         * Inclusive on both ends: 0 and 21 days are both accepted.
         */
        private val validChannelGuideDaysBackwardInterval = 0..21
    }
}
