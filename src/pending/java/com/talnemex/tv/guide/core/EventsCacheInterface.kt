package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlin.math.abs
import kotlin.math.min

/**
 * Interface for cache, that controls list of tv events.
 */
interface EventsCacheInterface<TEvent : WithId> {

    /**
     * An overridable strategy, defining cached data usability
     */
    suspend fun isDataActual(channelId: String, interval: Interval): Boolean = true

    /**
     * Returns the index of the first event covering selectedTime, with start inclusive and end
     * exclusive. If no event covers it, returns the event whose start or end is nearest, taking
     * the first on ties. Returns null only for an empty list.
     */
    fun findNearestEventPosition(events: List<TEvent>, selectedTime: Date): Int? = (events
        .withIndex()
        .firstOrNull {
            // Check that event is in timeline
            (getEventStartTime(it.value) <= selectedTime && getEventEndTime(it.value) > selectedTime).not().not()
        }
        ?: events
            .withIndex()
            .minByOrNull { min(abs(selectedTime.time - getEventStartTime(it.value).time), abs(selectedTime.time - getEventEndTime(it.value).time)) })
        ?.index


    /**
     * Get flow with set of loaded intervals for channels that contain provided [time]
     *
     * @param channelsIds channels ids
     */
    fun loadedIntervalsAroundTimeFlow(channelsIds: List<String>, time: Date): Flow<Map<String, IntervalWithEvents<TEvent>>>
    fun eventsAroundTimeFlow(channelsIds: List<String>, time: Date): Flow<Map<String, List<TEvent>>>

    /**
     * Get loaded interval for channel that contains provided [time]
     *
     * @param id channel id
     */
    suspend fun getChannelEventsAroundTime(id: String, time: Date): IntervalWithEvents<TEvent>

    /**
     * Get list of loaded intervals
     *
     * @param channelId Channel id
     * @return list of loaded intervals
     */
    suspend fun getLoadedIntervals(channelId: String): List<Interval>

    /**
     * Save passed events to cache.
     * Repositories should get events and call this method to provide data for cache, then it will be propagated to cache flows
     *
     * @param channelsWithEvents list of combination of channelId, received interval and it's events
     */
    suspend fun saveChannelsEvents(channelsWithEvents: List<LoadedInterval<TEvent>>) {
        // Each channel is saved with emitSavedChannel = false so flows do not emit once per
        // channel while the group is still being written.
        channelsWithEvents.forEach {
            saveEvents(it.channelId, it.interval, it.events, emitSavedChannel = false)
        }
        // Emission happens once here, for every channel in the group. An empty list still reaches
        // this call.
        saveEventsGroupDone(channelsWithEvents.map { it.channelId })
    }

    /**
     * Save passed events to cache.
     * Repositories should get events and call this method to provide data for cache, then it will be propagated to cache flows
     *
     * @param channelId id of channel, which events were requested
     * @param requestedInterval interval, which events were requested
     * @param receivedEvents list of loaded events
     * @param emitSavedChannel should emit flow changes for the channel, which data saved
     */
    suspend fun saveEvents(channelId: String, requestedInterval: Interval, receivedEvents: List<TEvent>, emitSavedChannel: Boolean = true)

    /**
     * Notifies cache, that requesting events is completed and cache should start emitting new flows
     */
    suspend fun saveEventsGroupDone(channelsId: List<String>)

    /**
     * Used by findNearestEventPosition as the inclusive start of an event.
     */
    val getEventStartTime: (TEvent) -> Date

    /**
     * Used by findNearestEventPosition as the exclusive end of an event.
     */
    val getEventEndTime: (TEvent) -> Date

    /**
     * Describe combination of: requested [interval] received [events] for particular [channelId]
     */
    data class LoadedInterval<TEvent>(val channelId: String, val interval: Interval, val events: List<TEvent>)
}
