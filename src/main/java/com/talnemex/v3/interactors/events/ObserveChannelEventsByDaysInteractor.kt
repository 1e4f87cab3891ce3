/*
 * Splits a channel's program events into one bucket per day around today. It reads the channel
 * from ChannelsDetailsCache and works out how many days to go back and forward. It then loads
 * every event for that whole span in a single EventsRepository call on the io scheduler. Each
 * event is placed in every day it overlaps and is converted to a ProgramEventItem using the
 * channel's catchup period, name and logo.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.utils.ConfigManager
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventItem
import rx.Single
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import rx.schedulers.Schedulers
import toothpick.ktp.KTP

class ObserveChannelEventsByDaysInteractor {
    internal val ntp = Ntp.getInstance(TvApplication.instance)

    fun observe(channelId: String, daysBackwardPeriod: Int? = null, daysForwardPeriod: Int? = null): Single<List<EventsByDay>> {
        return ChannelsDetailsCache.get(channelId)
                .flatMap { channel ->
                    val nowDate = Day.fromTime(Date(ntp.currentTimeMillis))
                    // An explicit forward period wins; otherwise the configured EPG forward day
                    // count is used.
                    val daysForward = daysForwardPeriod
                            ?: ConfigManager.getConfig().epgPageDaysForward
                    // An explicit argument wins; otherwise the channel's catchup period in whole
                    // days is used if it lies in 0..21. For example, 7 days gives 7, while 30 days
                    // falls through to the configured backward count, as does a missing catchup
                    // period.
                    val daysBackwardPeriodLocal = daysBackwardPeriod
                            ?: channel.info.catchupPeriod?.toTimeInterval(TimeUnit.DAYS)?.toInt()?.takeIf { it in validChannelGuideDaysBackwardInterval }
                            ?: ConfigManager.getConfig().epgPageDaysBackward
                    // Both ends are offsets from today anchored at the middle of the day, so going
                    // back 7 and forward 2 yields 10 day entries.
                    val daysRange = nowDate.copyOffsetWithMiddleOfTheDay(-daysBackwardPeriodLocal)..nowDate.copyOffsetWithMiddleOfTheDay(daysForward)

                    // runBlocking blocks the subscribing thread, and subscribeOn(Schedulers.io())
                    // keeps that wait off the caller's thread.
                    Single.fromCallable {
                        runBlocking {
                            // The interval spans the first day's start to the last day's end, so
                            // one load covers every bucket.
                            KTP.openRootScope().getInstance(EventsRepository::class.java)
                                .getOrLoadEventsByInterval(channel.id, daysRange.start.startAt, daysRange.endInclusive.endAt)
                        }
                    }.subscribeOn(Schedulers.io())
                            .map { events ->
                                daysRange.map { day ->
                                    val nowDate = Date(ntp.currentTimeMillis)
                                    // An event joins a day when it starts before the day ends and
                                    // ends after it starts. An event crossing midnight lands in
                                    // both days, and one ending exactly at the day's start is
                                    // excluded. The current time is read again for each day.
                                    EventsByDay(
                                            day = day,
                                            events = events
                                                    .filter { it.startAt.before(day.endAt) && it.endAt.after(day.startAt) }
                                                    .map { event -> ProgramEventItem.fromRaw(event, channel.info.catchupPeriod, channel.info.name, channel.info.logoUrl, nowDate) }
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
