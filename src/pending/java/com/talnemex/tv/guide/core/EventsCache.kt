/*
 * Keeps, per channel id, a list of loaded time intervals with their events in an LRU cache, and
 * announces changed channel ids through a shared flow. saveEvents widens the requested interval to
 * cover the received events, merges it with every cached interval it intersects, and stores the
 * channel's new list. The flow functions first emit for the requested ids, then on every later
 * emission look up again the interval holding the given time for each requested channel.
 */
package com.talnemex.tv.guide.core

import android.util.LruCache
import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import java.util.Date
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Maintains in memory LRU cache for loaded events, limited to 1000 channels.
 */
internal class EventsCache<TEvent : WithId>(
    override val getEventStartTime: (TEvent) -> Date,
    override val getEventEndTime: (TEvent) -> Date,
) : EventsCacheInterface<TEvent> {

    /**
     * The limit counts entries, so it caps the number of channels cached, not the number of
     * events.
     */
    private val cache = LruCache<String, List<IntervalWithEvents<TEvent>>>(1000)

    /**
     * Without replay, collectors see only changes made after they subscribe; an emitter suspends
     * once 100 lists are waiting.
     */
    private val _channelEventsChanged = MutableSharedFlow<List<String>>(
        replay = 0,
        extraBufferCapacity = 100,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    override suspend fun saveEventsGroupDone(channelsId: List<String>) {
        // Empty batches are dropped so collectors do not recompute for nothing.
        if (channelsId.isNotEmpty()) {
            _channelEventsChanged.emit(channelsId)
        }
    }

    override suspend fun getChannelEventsAroundTime(channelId: String, time: Date): IntervalWithEvents<TEvent>? {
        // Null both when the channel is not cached and when none of its intervals covers the time.
        return cache[channelId]?.firstOrNull { it.interval.containsTime(time.time) }
    }

    private fun buildLoadedInterval(
        loadedInInterval: Interval,
        events: List<TEvent>
    ): Interval {
        // Example: requested 10:00–12:00 with events spanning 9:30–12:30 gives 9:30–12:30; with no
        // events the requested bounds stay.
        val start = minOf(
            loadedInInterval.start,
            TvGuideUtils.findEventsMinStartTime(events, getEventStartTime) ?: loadedInInterval.start
        )
        val end = maxOf(
            loadedInInterval.end,
            TvGuideUtils.findEventsMaxEndTime(events, getEventEndTime) ?: loadedInInterval.end
        )

        return Interval(
            start = start,
            end = end
        )
    }

    override fun loadedIntervalsAroundTimeFlow(channelsIds: List<String>, time: Date): Flow<Map<String, IntervalWithEvents<TEvent>?>> =
        _channelEventsChanged
            .onStart { emit(channelsIds) }
            .map {
                // The emitted ids are ignored; every requested channel is looked up again.
                channelsIds.associateWith { id ->
                    getChannelEventsAroundTime(id, time)
                }
            }

    override fun eventsAroundTimeFlow(channelsIds: List<String>, time: Date): Flow<Map<String, List<TEvent>?>> {
        return loadedIntervalsAroundTimeFlow(channelsIds, time).map { channelIdToEventsWithInterval ->
            channelIdToEventsWithInterval.mapValues { it.value?.events }
        }
    }

    override suspend fun getLoadedIntervals(channelId: String): List<Interval> {
        return cache[channelId]?.map { it.interval }.orEmpty()
    }

    private fun mergeIntervals(
        intervalsToMerge: List<IntervalWithEvents<TEvent>>,
        start: Date,
        end: Date
    ): IntervalWithEvents<TEvent> {
        // The start and end fallbacks apply only to an empty list, which saveEvents never passes
        // because it always appends the new interval.
        val mergedInterval = Interval(
            start = intervalsToMerge.minByOrNull { it.interval.start }?.interval?.start ?: start,
            end = intervalsToMerge.maxByOrNull { it.interval.end }?.interval?.end ?: end
        )
        return IntervalWithEvents(
            interval = mergedInterval,
            events = intervalsToMerge.flatMap { it.events }.distinctBy { it.id }
                .sortedBy { getEventStartTime(it) }
        )
    }

    override suspend fun saveEvents(channelId: String, requestedInterval: Interval, receivedEvents: List<TEvent>, emitSavedChannel: Boolean) {
        val channelEvents = cache[channelId].orEmpty()
        val loadedInterval = buildLoadedInterval(requestedInterval, receivedEvents)
        val loadedIntervalWithEvents = IntervalWithEvents(loadedInterval, receivedEvents)

        val intervalsToMerge = channelEvents
            .filter { loadedIntervalWithEvents.isIntersectWith(it) }
            .toList() + loadedIntervalWithEvents
        val mergedIntervals = mergeIntervals(
            intervalsToMerge = intervalsToMerge,
            start = loadedInterval.start,
            end = loadedInterval.end
        )
        // The intervals that were merged are removed and replaced by the single combined interval.
        val newChannelIntervalsWithEvents = ((channelEvents - intervalsToMerge) + mergedIntervals)
            .sortedBy { minOf(TvGuideUtils.findEventsMinStartTime(receivedEvents, getEventStartTime) ?: it.interval.start, it.interval.start) }

        cache.put(channelId, newChannelIntervalsWithEvents)
        // Passing false lets a caller save several channels and announce them together with
        // saveEventsGroupDone.
        if (emitSavedChannel) {
            _channelEventsChanged.emit(listOf(channelId))
        }
    }
}
