/*
 * Keeps, per channel id, a list of time intervals with the events loaded for them, in an LRU cache
 * of up to 1000 channels. saveEvents folds each new batch into the cached intervals it intersects,
 * so a channel's list grows by merging rather than by stacking overlapping pieces. Readers look up
 * by time or range, or subscribe through the flows, which re-read the cache whenever a list of
 * channel ids is emitted on eventsFlow.
 */
package by.a1.common.guide.core

import android.util.LruCache
import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.Interval
import by.a1.common.guide.core.data.IntervalWithEvents
import java.util.Date
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class EventsCache<TEvent : WithId>(
    override val getEventStartTime: (TEvent) -> Date,
    override val getEventEndTime: (TEvent) -> Date,
) : EventsCacheInterface<TEvent> {
    private val channelEventsCache = createMemCache<IntervalWithEvents<TEvent>>()

    override suspend fun saveEvents(
        channelsId: String,
        requestedInterval: Interval,
        data: List<TEvent>,
        tellListeners: Boolean,
    ) {
        val channelInterval = channelEventsCache.get(channelsId) ?: listOf()
        // Bounds come from the events when there are any: requested 10:00–12:00 with events
        // spanning 09:30–12:30 gives 09:30–12:30. An empty list keeps the requested interval.
        val requestedBounds = computeIntervalBounds(requestedInterval, data)
        val dataIntervalWithEvents = IntervalWithEvents(requestedBounds, data)
        // Cached intervals overlapping the new data are merged with it into a single interval
        val fullMergeIterable = channelInterval.filter {
            dataIntervalWithEvents.intersects(it)
        } + dataIntervalWithEvents
        val mergedEvents = mergeIntervals(fullMergeIterable)
        // Drops the intervals that went into the merge and adds the single merged one in their
        // place.
        val result = channelInterval - fullMergeIterable + mergedEvents
        channelEventsCache.put(channelsId, result)
        // With tellListeners false nothing is emitted here, and saveEventsGroupDone can later emit
        // a whole group of ids at once.
        if (tellListeners) {
            eventsFlow.emit(listOf(channelsId))
        }
    }

    override suspend fun saveEventsGroupDone(channelsIds: List<String>) {
        if (channelsIds.isNotEmpty()) eventsFlow.emit(channelsIds)
    }

    override suspend fun getChannelEventsAroundTime(
        channelsId: String,
        date: Date
    ): IntervalWithEvents<TEvent>? {
        // Null when the channel is not cached or no cached interval covers the time.
        return channelEventsCache.get(channelsId)?.firstOrNull {
            it.interval.containsMillis(date.time)
        }
    }

    override suspend fun getChannelEventsInRange(
        channelsId: String,
        start: Date,
        end: Date
    ): List<IntervalWithEvents<TEvent>> {
        return channelEventsCache.get(channelsId)?.filter {
            it.interval.overlaps(start, end)
        } ?: emptyList()
    }

    override suspend fun getLoadedIntervals(channelsId: String): List<Interval> {
        return channelEventsCache.get(channelsId)?.map { it.interval } ?: emptyList()
    }

    override fun eventsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date
    ): Flow<Map<String, List<TEvent>?>> {
        return loadedIntervalsAroundTimeFlow(channelsIds, time).map {
            it.mapValues { (_, intervalWithEvents) -> intervalWithEvents?.events }
        }
    }

     /**
      * Emits once on collection via onStart, then again after every id list on eventsFlow. Each
      * time it rebuilds the map for all requested channels, and a channel with nothing around the
      * time maps to null.
      */
     override fun loadedIntervalsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date
    ): Flow<Map<String, IntervalWithEvents<TEvent>?>> = eventsFlow
        .onStart { emit(channelsIds) }
        .map { changedChannels ->
            channelsIds.map { ch ->
                ch to getChannelEventsAroundTime(ch, time)
            }.toMap()
        }

    /**
     * Emitters suspend once 100 lists are buffered ahead of slow collectors. With no collectors,
     * emit returns at once and the value is dropped.
     */
    private val eventsFlow = MutableSharedFlow<List<String>>(
        extraBufferCapacity = 100, onBufferOverflow = BufferOverflow.SUSPEND
    )

    private fun computeIntervalBounds(requested: Interval, data: List<TEvent>): Interval {
        val trueStart = data.minOfOrNull { getEventStartTime(it).time }?.let(::Date)
            ?: requested.start

        val trueEnd = data.maxOfOrNull { getEventEndTime(it).time }?.let(::Date)
            ?: requested.end
        return Interval(trueStart, trueEnd)
    }

    /**
     * Eviction counts channels, not the number of events they hold.
     */
    private fun <T> createMemCache() = LruCache<String, List<T>>(1000)

    fun clearCache() {
        channelEventsCache.evictAll()
    }

    suspend fun invalidateChannel(channelId: String) {
        channelEventsCache.remove(channelId)
        // Emitting after removal makes flow collectors re-read the channel, so they get null for
        // it.
        eventsFlow.emit(listOf(channelId))
    }

    private fun mergeIntervals(intervals: List<IntervalWithEvents<TEvent>>): IntervalWithEvents<TEvent> {
        // As in computeIntervalBounds, events set the bounds, and interval bounds are used only
        // when no interval holds events.
        val startDate = intervals.flatMap { it.events }
            .minOfOrNull { getEventStartTime(it).time }?.let { Date(it) }
            ?: intervals.minOf { it.interval.start }

        val endDate = intervals.flatMap { it.events }
            .maxOfOrNull { getEventEndTime(it).time }?.let { Date(it) }
            ?: intervals.maxOf { it.interval.end }

        // distinctBy keeps the first copy of an id, and the new data comes last in the input, so
        // an event already cached wins over a new one with the same id.
        val result = intervals.flatMap { it.events }
            .distinctBy { it.id }
            .sortedBy { getEventStartTime(it) }
        return IntervalWithEvents(
            Interval(startDate, endDate),
            result
        )
    }
}
