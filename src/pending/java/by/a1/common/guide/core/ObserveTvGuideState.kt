/*
 * Holds what is needed to merge time and events into guide state: an events requester, a mapper
 * from raw to filtered events, an allowed time range and a shared mutable time flow.
 * applyTimeAndEvents walks every channel, picks raw events for it and hands them to
 * applyRawEvents. applyRawEvents finds the nearest event and maps the raw list. applyNearestEvent
 * only recomputes the position for events a channel already holds. Several functions in this
 * package extend this class to reach its requester and timeFlow.
 */
package by.a1.common.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.TvGuideChannel
import by.a1.common.guide.core.data.TvGuideState
import java.util.Date
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow

@ExperimentalCoroutinesApi
internal class ObserveTvGuideState<TChannel : WithId, TEvent : WithId, TRawEvent : WithId>(
    val requester: EventsRequester<TChannel, TEvent, TRawEvent>,
    val eventsMapper: (TChannel, List<TRawEvent>) -> List<TEvent>?, // (Channel, RawEvents) -> FilteredEvents
    val timeRange: LongRange,
    val timeFlow: MutableStateFlow<Date>
) {
    internal suspend fun TvGuideState<TChannel, TEvent>.applyTimeAndEvents(
        events: Map<String, List<TRawEvent>>,
        currentTime: Date
    ): TvGuideState<TChannel, TEvent> {
        val isCurrentTimeInRange = currentTime.time in timeRange
        // Inside timeRange, a channel missing from events gets null and falls back to
        // getChannelEventsAroundTime. Outside timeRange it gets an empty list, so the requester's
        // result is never used.
        val defaultEvents = if (isCurrentTimeInRange) null else emptyList<TRawEvent>()
        return copy(
            channels = channels.map { channel ->
                val channelId = channel.item.id
                val eventsForChannel = events[channelId] ?: defaultEvents
                // Called for every channel, but its result is used only when eventsForChannel is
                // null.
                val newChannel = requester.getChannelEventsAroundTime(channelId, currentTime)
                val rawEvents = when {
                    // put empty only if outside timeFlow value in timeRange
                    eventsForChannel != null -> eventsForChannel
                    newChannel != null -> newChannel.events
                    else -> eventsForChannel
                }
                channel.applyRawEvents(rawEvents, currentTime)
            },
            time = currentTime.time
        )
    }

    /**
     * When rawEvents is null, events becomes null and position is kept. Otherwise position comes
     * from findNearestRawEventPosition, and events are mapped only if a position was found. No
     * position, or a null mapper result, gives an empty list.
     */
    private fun TvGuideChannel<TChannel, TEvent>.applyRawEvents(
        rawEvents: List<TRawEvent>?,
        currentTime: Date
    ): TvGuideChannel<TChannel, TEvent> {
        if (rawEvents != null) {
            val position = requester.findNearestRawEventPosition(rawEvents, currentTime)
            val filteredEvents = if (position != null) {
                eventsMapper(item, rawEvents) ?: emptyList()
            } else {
                emptyList()
            }
            return copy(
                events = filteredEvents,
                position = position
            )
        } else {
            return copy(
                events = null
            )
        }
    }

    /**
     * Recomputes the position against the filtered events the channel already holds. A channel
     * with null events keeps null and its old position.
     */
    internal fun TvGuideChannel<TChannel, TEvent>.applyNearestEvent(
        currentTime: Date
    ): TvGuideChannel<TChannel, TEvent> {
        return events?.let {
            copy(
                position = requester.findNearestEventPosition(it, currentTime)
            )
        } ?: copy(events = null)
    }

    companion object
}
