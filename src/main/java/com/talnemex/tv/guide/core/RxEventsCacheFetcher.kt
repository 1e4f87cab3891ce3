package com.talnemex.tv.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.EventsParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.utils.LogTv
import rx.schedulers.Schedulers
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The older guide's rx loader, written from its callers (v3 EventsManager,
 * ObserveTvGuideStateInteractor, leanback GuideProgramManager): loads the events a channel lacks
 * around a time, within [minTime]..[maxTime], into [cache].
 */
class EventsCacheFetcher<TRawEvent : WithId>(
    private val loadEvents: SingleInteractor<List<TRawEvent>, EventsParams>,
    private val cache: EventsCache<TRawEvent>,
    private val minTime: Long,
    private val maxTime: Long
) {
    private val loadingChannels = Collections.synchronizedSet(HashSet<String>())

    fun fetchEventsAroundTime(channelId: String, time: Date) = fetchEventsAroundTime(listOf(channelId), time)

    fun fetchEventsAroundTime(channelsIds: List<String>, time: Date) {
        channelsIds.forEach { channelId ->
            val interval = findIntervalToLoad(channelId, time) ?: return@forEach
            // One load a channel at a time; the next request after it finds what it saved.
            if (!loadingChannels.add(channelId)) return@forEach
            loadEvents.interact(EventsParams(interval.start, interval.end, channelId))
                .subscribeOn(Schedulers.io())
                .subscribe({
                    loadingChannels.remove(channelId)
                    cache.saveEvents(channelId, interval, it)
                }, {
                    loadingChannels.remove(channelId)
                    LogTv.e(this, it)
                })
        }
    }

    /**
     * The gap around [time] between the loaded intervals, or, where [time] is loaded and within
     * [EDGE_EVENT_COUNT] events of an end of its interval, the stretch beyond that end; at most
     * [MAX_INTERVAL] on each side, clipped to [minTime]..[maxTime]. Null where nothing is to load.
     */
    private fun findIntervalToLoad(channelId: String, time: Date): Interval? {
        val around = cache.getChannelEventsAroundTime(channelId, time)
        val interval = if (around == null) {
            val loaded = cache.getLoadedIntervals(channelId)
            Interval(
                maxOf(time.time - MAX_INTERVAL, loaded.filter { it.end < time }.maxOfOrNull { it.end.time } ?: Long.MIN_VALUE),
                minOf(time.time + MAX_INTERVAL, loaded.filter { it.start > time }.minOfOrNull { it.start.time } ?: Long.MAX_VALUE)
            )
        } else {
            val index = cache.findNearestEventPosition(around.events, time) ?: return null
            when {
                index < EDGE_EVENT_COUNT ->
                    Interval(around.interval.start.time - MAX_INTERVAL, around.interval.start.time)
                around.events.size - index <= EDGE_EVENT_COUNT ->
                    Interval(around.interval.end.time, around.interval.end.time + MAX_INTERVAL)
                else -> return null
            }
        }
        val start = maxOf(interval.start.time, minTime)
        val end = minOf(interval.end.time, maxTime)
        return if (start < end && cache.getLoadedIntervals(channelId).none { it.start.time <= start && it.end.time >= end }) {
            Interval(start, end)
        } else {
            null
        }
    }

    private companion object {
        val MAX_INTERVAL = TimeUnit.HOURS.toMillis(12)
        const val EDGE_EVENT_COUNT = 2
    }
}
