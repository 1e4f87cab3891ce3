package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.entities.events.EventsManager
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventItem
import rx.Single
import java.util.Date
import java.util.concurrent.TimeUnit

class ObserveChannelEventsByDaysInteractor {
    internal val ntp = Ntp.getInstance(TvApplication.instance)

    fun observe(channelId: String, daysBackwardPeriod: Int? = null, daysForwardPeriod: Int? = null): Single<List<EventsByDay>> {
        return ChannelsDetailsCache.get(channelId)
                .flatMap { channel ->
                    val nowDate = Day.fromTime(Date(ntp.currentTimeMillis))
                    val daysForward = daysForwardPeriod
                            ?: ConfigManager.getConfig().epgPageDaysForward
                    // The explicit argument wins. Otherwise the channel's catchup period in days
                    // is used if it lies in 0..21, else the configured default.
                    val daysBackwardPeriodLocal = daysBackwardPeriod
                            ?: channel.info.catchupPeriod?.toTimeInterval(TimeUnit.DAYS)?.toInt()?.takeIf { it in validChannelGuideDaysBackwardInterval }
                            ?: ConfigManager.getConfig().epgPageDaysBackward
                    // Both ends are inclusive: 7 days back and 3 forward gives 11 days, today
                    // included.
                    val daysRange = nowDate.copyWithDaysOffset(-daysBackwardPeriodLocal)..nowDate.copyWithDaysOffset(daysForward)

                    // One load covers the whole range and is then split per day.
                    EventsManager.getOrLoadEventsByInterval(channel.id, daysRange.start.startAt, daysRange.endInclusive.endAt)
                            .map { events ->
                                daysRange.map { day ->
                                    val nowDate = Date(ntp.currentTimeMillis)
                                    // The overlap test is strict, so an event crossing midnight is
                                    // listed under both days. Items are built with the time of
                                    // each emission, not the time of the call.
                                    EventsByDay(
                                            day = day,
                                            events = events
                                                    .filter { it.startAt.before(day.endAt) && it.endAt.after(day.startAt) }
                                                    .map { event -> ProgramEventItem.fromRaw(event, channel.info.catchupPeriod, channel.info.name, channel.info.logo, nowDate) }
                                    )
                                }
                            }
                }
    }

    companion object {
        // Catchup periods outside this range fall back to the configured backward period
        private val validChannelGuideDaysBackwardInterval = 0..21
    }
}
