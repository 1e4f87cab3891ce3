/*
 * Turns a per-channel cache of loaded programme-guide intervals into two views: the current event
 * for each channel, and the events within a time range. The current-event streams map each
 * channel's cached interval to Loaded, Unavailable or Loading. They also ask the shared fetcher to
 * load every channel that is still Loading. Range requests find the gaps between intervals already
 * in the cache, load each gap, save the results into the same cache and then read the answer back
 * from it.
 */
package com.talnemex.v3.entities.events

import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.tv.guide.core.EventsCache
import com.talnemex.tv.guide.core.EventsCacheFetcher
import by.a1.common.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.LogTv
import com.talnemex.v3.interactors.events.LoadEventsInteractor
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.EpgInfo
import by.a1.common.content.events.items.RawEventItem
import rx.Observable
import rx.Single
import java.util.Date
import java.util.concurrent.TimeUnit

object EventsManager {

    private val loadEvents = LoadEventsInteractor()
    private val ntp = Ntp.getInstance(TvApplication.instance)

    val cache = EventsCache(RawEventItem::startAt, RawEventItem::endAt)

    /**
     * The fetch window is computed once, when the object is first initialized, from today's date
     * shifted back and forward by the configured numbers of days.
     */
    val eventsFetcher = EventsCacheFetcher(
        loadEvents,
        cache,
        Day.fromTime(Date()).copyOffsetWithMiddleOfTheDay(-ConfigManager.config.epgPageDaysBackward).startAt.time,
        Day.fromTime(Date()).copyOffsetWithMiddleOfTheDay(ConfigManager.config.epgPageDaysForward).endAt.time
    )

    fun observeAndFetchCurrentEvents(channelsIds: List<String>): Observable<Map<String, EpgInfo>> =
        if (channelsIds.isEmpty()) {
            Observable.just(emptyMap())
        } else {
            // Emits at once and then every minute with the NTP-corrected time; switchMap drops the
            // previous minute's inner stream, so only the latest time is observed.
            Observable.interval(0L, 1L, TimeUnit.MINUTES)
                .switchMap { observeAndFetchEventsByTime(channelsIds, Date(ntp.currentTimeMillis)) }
        }

    fun observeAndFetchEventsByTime(channelsIds: List<String>, time: Date): Observable<Map<String, EpgInfo>> = cache
        .observeLoadedIntervalsAroundTime(channelsIds, time)
        .map {
            it.entries.associate { (k, v) -> k to getEpgInfo(v, time.time) }
        }
        .doOnNext { epgInfos ->
            // request events for channels which have no loaded interval around the time yet
            channelsIds
                .filter { epgInfos[it] == EpgInfo.Loading }
                .forEach { eventsFetcher.fetchEventsAroundTime(it, time) }
        }

    @Suppress("UNCHECKED_CAST")
    fun getOrLoadEventsByInterval(channelId: String, from: Date, to: Date): Single<List<RawEventItem>> {
        // Throws IllegalArgumentException when 'to' precedes 'from'; an empty range where both are
        // equal is allowed.
        require(to >= from) { "'to' should be greater or equal 'from'" }

        return Single.fromCallable { findIntervalsToLoad(channelId, from, to) }
            .flatMap { intervals ->
                LogTv.d(this, "loading all channel events $intervals")
                val singles = intervals.map { interval ->
                    loadEvents
                        .interact(EventsParams(interval.start, interval.end, channelId))
                        .map { IntervalWithEvents(interval, it) }
                }
                // When the cache already covers the whole range, no loads run and the chain goes
                // straight to reading the cache.
                if (singles.isEmpty()) {
                    Single.just(Unit)
                } else {
                    Single.zip(singles) { chunks ->
                        chunks.forEach {
                            // The zip combiner receives untyped values, hence the cast; each chunk
                            // is stored under the interval that was requested for it.
                            val chunk = it as IntervalWithEvents<RawEventItem>
                            cache.saveEvents(channelId, chunk.interval, chunk.events)
                        }
                    }
                }
            }
            .map {
                // Yields an empty list when the cache holds no interval containing 'from'.
                val chunk = cache.getChannelEventsAroundTime(channelId, from)
                chunk?.events ?: emptyList()
            }
            .map { events ->
                // need to filter because 'to' and 'from' can be between event's 'startAt' and 'endAt'
                events.filter { it.startAt.before(to) && it.endAt.after(from) }
            }
    }

    /**
     * Example: with loaded intervals [10,20] and [30,40], from=5 and to=50, the fold adds [5,10],
     * moves to 20 and adds [20,30], moves to 40, and the final step adds [40,50]. With nothing
     * loaded, the single gap [from,to] is returned.
     */
    private fun findIntervalsToLoad(channelId: String, from: Date, to: Date): List<Interval> {
        val sortedItems = cache.getLoadedIntervals(channelId).sortedBy { it.start }

        return arrayListOf<Interval>().also {
            sortedItems
                .fold(from) { toLoad, interval ->
                    if (toLoad.before(interval.start)) {
                        it.add(Interval(toLoad, interval.start))
                    }

                    interval.end
                }
                .also { lastEnd ->
                    if (lastEnd.before(to)) {
                        it.add(Interval(lastEnd, to))
                    }
                }
        }
    }

    private fun getEpgInfo(
        interval: IntervalWithEvents<RawEventItem>?,
        now: Long
    ) = if (interval?.interval?.containsTime(now) == true) {
        interval.events.find { isCurrent(it, now) }
            ?.let { EpgInfo.Loaded(it) }
            ?: EpgInfo.Unavailable
    } else {
        EpgInfo.Loading
    }

    private fun isCurrent(event: RawEventItem, now: Long = ntp.currentTimeMillis): Boolean {
        // Both bounds are inclusive, so an event ending exactly at now still counts as current.
        return event.startAt.time <= now && event.endAt.time >= now
    }
}
