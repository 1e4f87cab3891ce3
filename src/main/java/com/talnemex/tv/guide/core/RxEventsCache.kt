package com.talnemex.tv.guide.core

import android.util.LruCache
import by.a1.common.features.difflist.WithId
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import rx.Observable
import rx.subjects.PublishSubject
import java.util.Date
import kotlin.math.abs
import kotlin.math.min

/**
 * The older guide's rx cache of loaded events, written from its callers (v3 EventsManager,
 * ObserveTvGuideStateInteractor, leanback GuideProgramManager): per channel, the loaded
 * intervals with their events, where intervals that meet are merged into one.
 */
class EventsCache<TEvent : WithId>(
    private val getEventStartTime: (TEvent) -> Date,
    private val getEventEndTime: (TEvent) -> Date
) {
    private val cache = LruCache<String, List<IntervalWithEvents<TEvent>>>(1000)

    private val updatedChannelsIds = PublishSubject.create<String>().toSerialized()

    /** Emits the id of each channel whose events were saved. */
    fun observeUpdatedChannelsIds(): Observable<String> = updatedChannelsIds

    /** The loaded interval around [time] of each channel (null where none is loaded), again on each save. */
    fun observeLoadedIntervalsAroundTime(channelsIds: List<String>, time: Date): Observable<Map<String, IntervalWithEvents<TEvent>?>> =
        observeChanges(channelsIds).map { channelsIds.associateWith { getChannelEventsAroundTime(it, time) } }

    /** All loaded events of the channels that have any, again on each save. */
    fun observeEvents(channelsIds: List<String>): Observable<Map<String, List<TEvent>>> =
        observeChanges(channelsIds).map {
            channelsIds
                .filter { cache[it] != null }
                .associateWith { id -> getAllLoadedIntervals(id).flatMap { it.events }.sortedBy(getEventStartTime) }
        }

    private fun observeChanges(channelsIds: List<String>): Observable<Unit> =
        updatedChannelsIds.filter { it in channelsIds }.map { }.startWith(Unit)

    fun getAllLoadedIntervals(channelId: String): List<IntervalWithEvents<TEvent>> = cache[channelId].orEmpty()

    fun getChannelEventsAroundTime(channelId: String, time: Date): IntervalWithEvents<TEvent>? =
        cache[channelId]?.firstOrNull { it.interval.containsTime(time) }

    fun getLoadedIntervals(channelId: String): List<Interval> = getAllLoadedIntervals(channelId).map { it.interval }

    /**
     * Stores [events] loaded for [requestedInterval], widened to the events that stick out of it,
     * merged with the loaded intervals it meets.
     */
    fun saveEvents(channelId: String, requestedInterval: Interval, events: List<TEvent>) {
        val start = minOf(requestedInterval.start, TvGuideUtils.findEventsMinStartTime(events, getEventStartTime) ?: requestedInterval.start)
        val end = maxOf(requestedInterval.end, TvGuideUtils.findEventsMaxEndTime(events, getEventEndTime) ?: requestedInterval.end)
        val loaded = IntervalWithEvents(Interval(start, end), events)
        synchronized(this) {
            val channelIntervals = cache[channelId].orEmpty()
            val toMerge = channelIntervals.filter { loaded.isIntersectWith(it) } + loaded
            val merged = IntervalWithEvents(
                Interval(toMerge.minOf { it.interval.start }, toMerge.maxOf { it.interval.end }),
                toMerge.flatMap { it.events }.distinctBy { it.id }.sortedBy(getEventStartTime)
            )
            cache.put(channelId, (channelIntervals - toMerge + merged).sortedBy { it.interval.start })
        }
        updatedChannelsIds.onNext(channelId)
    }

    /**
     * The index of the first event covering [selectedTime] (start inclusive, end exclusive), else of
     * the event whose start or end is nearest; null only for an empty list.
     */
    fun findNearestEventPosition(events: List<TEvent>, selectedTime: Date): Int? =
        (events.withIndex().firstOrNull { getEventStartTime(it.value) <= selectedTime && getEventEndTime(it.value) > selectedTime }
            ?: events.withIndex().minByOrNull {
                min(abs(selectedTime.time - getEventStartTime(it.value).time), abs(selectedTime.time - getEventEndTime(it.value).time))
            })?.index
}
