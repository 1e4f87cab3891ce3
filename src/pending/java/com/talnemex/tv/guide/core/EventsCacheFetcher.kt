/*
 * Keeps per-channel TV guide events in a memory cache and fills its gaps through getEvents, with
 * dbCache as an optional second source and store. The flow methods emit what the cache holds and
 * then call fetchEventsAroundTime for the channels that lack data. For each channel, that method
 * picks a missing gap or an interval next to the cached one and cuts it to a window of at most 12
 * hours inside minTimestamp..maxTimestamp. It takes dbCache data where present and runs network
 * loads in parallel. Results are saved to dbCache first and then to cache, and saving to cache
 * makes the observed flows emit again.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.EventsCacheInterface.LoadedInterval
import by.a1.common.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * getEvents defaults to returning an empty list, so without it every load saves an empty interval;
 * dbCache may be null, and then only cache and getEvents are used.
 */
class EventsCacheFetcher<TRawEvent : WithId>(
    private val getEvents: suspend (EventsParams) -> List<TRawEvent> = { emptyList() },
    private val minTimestamp: Long,
    private val maxTimestamp: Long,
    private val cache: EventsCacheInterface<TRawEvent>,
    internal val dbCache: EventsCacheInterface<TRawEvent>? = null
) {

    // Length of one load window, in milliseconds; shrinkForLoading never returns an interval
    // longer than this.
    private val eventsLoadingInterval = TimeUnit.HOURS.toMillis(12)
    // A nearest event this many positions or fewer from either end of the cached list triggers
    // loading of the neighbouring 12 hours.
    private val maxOffsetForSecondaryLoading = 2

    suspend fun getOrLoadEventsByInterval(
        channelId: String,
        from: Date,
        to: Date
    ): List<TRawEvent>? {
        // Gaps are fetched and saved one after another, and the result is whatever cache holds
        // around `from`, which may be null or may not cover all of from..to.
        findIntervalsToLoad(channelId, from, to)
            .map { IntervalWithEvents(it, getEvents(EventsParams(it.start, it.end, channelId))) }
            .forEach { cache.saveEvents(channelId, it.interval, it.events) }
        return cache.getChannelEventsAroundTime(channelId, from)?.events
    }

    // Walks the loaded intervals in start order and collects the uncovered pieces of from..to;
    // with loaded [2,4] and [6,8] and a range of 0..10, the result is [0,2], [4,6] and [8,10].
    private suspend fun findIntervalsToLoad(channelId: String, from: Date, to: Date): List<Interval> {
        val loadedIntervals = cache.getLoadedIntervals(channelId).sortedBy { it.start}
        val result = mutableListOf<Interval>()
        var lastDate = from

        fun addInterval(start: Date, end: Date) {
            // Gaps are clipped to from..to, and empty or inverted pieces are dropped.
            val clippedStart = maxOf(start, from)
            val clippedEnd = minOf(end, to)
            if (!clippedStart.before(clippedEnd)) return
            result.add(Interval(
                clippedStart,
                clippedEnd
            ))
        }

        for(loadedInterval in loadedIntervals) {
            if (lastDate.before(loadedInterval.start)) {
                addInterval(lastDate, loadedInterval.start)
            }
            lastDate = loadedInterval.end
        }

        if(lastDate.before(to)) {
            addInterval(lastDate, to)
        }
        return result
    }

    suspend fun <Info> observeAndFetchTransformedInfoByTime(
        channelsIds: List<String>,
        time: Date,
        getInfo: (IntervalWithEvents<TRawEvent>, nowTimestamp: Long) -> Info,
        channelsFilterPredicate: (channelId: String, infos: Map<String, Info>) -> Boolean
    ): Flow<Map<String, Info>> {
        return cache.loadedIntervalsAroundTimeFlow(channelsIds, time)
            .transformLatest {
                // The infos are computed before the fetch, so the map emitted after fetching still
                // reflects the earlier cache state; fresher data comes with the next upstream
                // emission.
                val infos = it.mapValues { getInfo(it.value, time.time) }
                val filteredChannelIds = channelsIds.filter { channelsFilterPredicate(it, infos) }

                // When at least one channel passes the predicate, the same infos are emitted only
                // after the fetch ends; transformLatest cancels an unfinished fetch when the cache
                // emits again.
                val infosFlow = if (filteredChannelIds.isNotEmpty()) {
                    flow {
                        fetchEventsAroundTime(filteredChannelIds, time)
                        emit(Unit)
                    }.map { infos }
                } else {
                    flowOf(infos)
                }
                emitAll(infosFlow)
            }
    }

    suspend fun getChannelEventsAroundTime(id: String, time: Date): IntervalWithEvents<TRawEvent>? =
        cache.getChannelEventsAroundTime(id, time)

    fun findNearestRawEventPosition(events: List<TRawEvent>, selectedTime: Date): Int? =
        cache.findNearestEventPosition(
            events = events,
            time = selectedTime
        )

    fun eventsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date
    ): Flow<Map<String, List<TRawEvent>?>> =
        cache.eventsAroundTimeFlow(channelsIds, time)
            .transformLatest { emitted ->
                emit(emitted)
                // The cached map is emitted first, then channels whose value is null are loaded; a
                // failing load is caught here, so the flow keeps collecting.
                runCatching {
                    coroutineScope {
                        launch {
                            val idsToLoad = emitted.filterValues { it == null }.keys.toList()
                            fetchEventsAroundTime(idsToLoad, time)
                        }
                    }
                }
            }

    internal suspend fun loadEvents(channelId: String, interval: Interval): LoadedInterval<TRawEvent> =
        LoadedInterval(
            channelId = channelId,
            interval = interval,
            events = getEvents(
                EventsParams(
                    interval.start,
                    interval.end,
                    channelId
                )
            )
        )

    private suspend fun loadPendingEvents(
        channelsIds: List<String>,
        time: Date
    ): Pair<List<LoadedInterval<TRawEvent>>, List<Deferred<LoadedInterval<TRawEvent>>>> =
        supervisorScope {
            val loadedEvents = mutableListOf<LoadedInterval<TRawEvent>>()
            // A set, so that a channel added both for missing DB data and for stale DB data is
            // loaded only once.
            val pendingChannelsEvents = mutableSetOf<Pair<String, Interval>>()
            channelsIds.forEach { channelId ->
                val intervalToLoad = getIntervalIfMissedInCache(channelId, time)
                    ?: getIntervalIfPositionedAtEdge(channelId, time)
                    ?: return@forEach

                // A null result means the clamped interval is empty, and the channel is skipped.
                val intervalForLoading = shrinkForLoading(time, intervalToLoad) ?: return@forEach

                val fromDb = dbCache?.getChannelEventsAroundTime(channelId, time)
                if (fromDb != null) {
                    loadedEvents += LoadedInterval(
                        channelId,
                        fromDb.interval,
                        fromDb.events
                    )
                } else {
                    pendingChannelsEvents.add(channelId to intervalForLoading)
                }
                // Without a dbCache, data counts as actual, so no extra reload is queued.
                val isActualInDB = dbCache?.isDataActual(channelId, intervalForLoading) ?: true
                if (!isActualInDB) {
                    pendingChannelsEvents.add(channelId to intervalForLoading)
                }
            }

            // DB data of channels that are not loaded again goes into the memory cache before the
            // network loads start. Data being reloaded waits, as the save restarts the flows that
            // fetch.
            val (reloadedEvents, actualEvents) = loadedEvents.partition { loaded ->
                pendingChannelsEvents.any { it.first == loaded.channelId }
            }
            cache.saveChannelsEvents(actualEvents)
            // supervisorScope returns only after every async child finishes, so these loads run in
            // parallel and are complete on return; a failed load does not cancel the others.
            reloadedEvents to pendingChannelsEvents.map { (channelId, interval) ->
                async {
                    loadEvents(channelId, interval)
                }
            }
        }

    suspend fun fetchEventsAroundTime(channelsIds: List<String>, time: Date) {
        val (localData, deferredLoadings) = loadPendingEvents(channelsIds, time)
        // DB data of reloaded channels goes into the memory cache even if a load failed. If any
        // load fails, awaitAll throws and no network result is saved.
        cache.saveChannelsEvents(localData)

        val loadedEvents = deferredLoadings.awaitAll()

        // dbCache is written before the memory cache, so the flows restarted by the memory save
        // can read the new rows from the DB.
        dbCache?.saveChannelsEvents(loadedEvents)

        cache.saveChannelsEvents(loadedEvents)
    }

    internal suspend fun getIntervalIfPositionedAtEdge(
        channelId: String,
        date: Date
    ): Interval? {
        // Returns null if the channel has no cached interval around the date or no nearest event.
        val channelData = cache.getChannelEventsAroundTime(channelId, date) ?: return null
        val positionInEvents = cache.findNearestEventPosition(channelData.events, date)
        return when {
            positionInEvents == null -> null
            // The nearest event is at position 0 or 1, so the 12 hours before the cached interval
            // start are fetched.
            positionInEvents < maxOffsetForSecondaryLoading -> {
                Interval(
                    channelData.interval.start.time - eventsLoadingInterval,
                    channelData.interval.start.time,
                )
            }
            // The nearest event is near the end of the cached interval, so the 12 hours after it
            // are fetched.
            channelData.events.size - 1 - positionInEvents < maxOffsetForSecondaryLoading -> {
                Interval(
                    channelData.interval.end.time,
                    channelData.interval.end.time + eventsLoadingInterval,
                )
            }
            else -> null
        }
    }

    internal suspend fun getIntervalIfMissedInCache(
        channelId: String,
        date: Date
    ): Interval? {
        // Returns null when the date lies inside a loaded interval; otherwise the gap runs from
        // the latest end before the date to the earliest start after it.
        val intervals = cache.getLoadedIntervals(channelId)
        val isInInterval = intervals.any { it.containsTime(date) }
        if (isInInterval) {
            return null
        }

        // With loaded [0h,12h] and [24h,36h] and a date of 18h, the gap is [12h,24h]; with nothing
        // loaded, it is Date(0) to Date(Long.MAX_VALUE), which shrinkForLoading then cuts down.
        return intervals
            .filter { it.end < date }
            .maxByOrNull { it.end }
            .let { it?.end ?: Date(0L) }
            .let { lastStart ->
                val firstEnd = intervals
                    .filter { it.start > date }
                    .minByOrNull { it.start }
                    .let { it?.start ?: Date(Long.MAX_VALUE) }

                if (lastStart >= firstEnd) return@let null

                Interval(lastStart, firstEnd)
            }
    }

    // After clamping, an interval of 12 hours or less is kept whole. A longer one becomes a
    // 12-hour window: it ends at `end` if the target is within 6 hours of it, starts at `start` if
    // the target is within 6 hours of that, and is centred on the target otherwise. Take 0h..48h:
    // a target at 20h gives [14h,26h], and a target at 45h gives [36h,48h].
    internal fun shrinkForLoading(targetDate: Date, interval: Interval): Interval? {
        val timestamp = targetDate.time
        val start = interval.start.roundTimeToLoadingBorders()
        val end = interval.end.roundTimeToLoadingBorders()
        val length = end - start

        return when {
            length <= 0 -> null
            length <= eventsLoadingInterval -> Interval(
                start,
                end
            )
            end - timestamp < eventsLoadingInterval / 2 -> Interval(
                end - eventsLoadingInterval,
                end
            )
            timestamp - start < eventsLoadingInterval / 2 -> Interval(
                start,
                start + eventsLoadingInterval
            )
            else -> Interval(
                timestamp - eventsLoadingInterval / 2,
                timestamp + eventsLoadingInterval / 2
            )
        }
    }

    // Clamps the timestamp into minTimestamp..maxTimestamp; no rounding is done.
    private fun Date.roundTimeToLoadingBorders() =
        time
            .let { if (it > maxTimestamp) maxTimestamp else it }
            .let { if (it < minTimestamp) minTimestamp else it }

}
