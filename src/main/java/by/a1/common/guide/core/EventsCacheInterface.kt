/*
 * Defines a per-channel cache for guide events, keyed by channel id and time interval, with some
 * default helpers. A batch save goes through saveChannelsEvents: it stores each loaded interval
 * without replacing existing data, then calls saveEventsGroupDone once with all the channel ids.
 * Implementations supply event times through the two getter properties, and
 * findNearestEventPosition uses them to pick an index.
 */
package by.a1.common.guide.core

import by.a1.common.features.difflist.WithId
import by.a1.common.guide.core.data.Interval
import by.a1.common.guide.core.data.IntervalWithEvents
import java.util.Date
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.flow.Flow

interface EventsCacheInterface<TEvent : WithId> {

    data class LoadedInterval<TEvent>(
        val channelId: String,
        val interval: Interval,
        val events: List<TEvent>
    )

    val getEventStartTime: (TEvent) -> Date
    val getEventEndTime: (TEvent) -> Date

    suspend fun getChannelEventsInRange(
        channelId: String,
        startTime: Date,
        endTime: Date
    ): List<IntervalWithEvents<TEvent>>

    suspend fun saveEvents(
        channelId: String,
        interval: Interval,
        events: List<TEvent>,
        needToReplace: Boolean = true
    )

    suspend fun getChannelEventsAroundTime(channelId: String, selectedTime: Date): IntervalWithEvents<TEvent>?

    //  Check if we have actual data in current interval
    suspend fun isDataActual(channelId: String, interval: Interval): Boolean {
        // Unless overridden, every channel and interval counts as actual.
        return true
    }

    suspend fun getLoadedIntervals(channelId: String): List<Interval>

    suspend fun saveEventsGroupDone(channelsIds: List<String>)

    suspend fun saveChannelsEvents(loadedIntervals: List<LoadedInterval<TEvent>>) {
        loadedIntervals.forEach { loadedInterval ->
            saveEvents(
                channelId = loadedInterval.channelId,
                interval = loadedInterval.interval,
                events = loadedInterval.events,
                needToReplace = false
            )
        }
        // Runs once, after every save. Channel ids are not deduplicated, so a channel with several
        // intervals is listed several times, and an empty batch passes an empty list.
        saveEventsGroupDone(channelsIds = loadedIntervals.map { it.channelId })
    }

    fun loadedIntervalsAroundTimeFlow(
        channelsIds: List<String>,
        selectedTime: Date
    ): Flow<Map<String, IntervalWithEvents<TEvent>?>>

    fun eventsAroundTimeFlow(
        channelsIds: List<String>,
        selectedTime: Date
    ): Flow<Map<String, List<TEvent>?>>

    //  Index of the event running at selectedTime, otherwise of the event whose start or end is closest to it
    fun findNearestEventPosition(events: List<TEvent>, selectedTime: Date): Int? {
        return events.withIndex()
            .firstOrNull {
                // The start is inclusive and the end exclusive, so at a boundary the later event
                // wins: with events 10:00–11:00 and 11:00–12:00, a time of 11:00 gives index 1.
                getEventStartTime(it.value).time <= selectedTime.time &&
                        getEventEndTime(it.value).time > selectedTime.time
            }
            ?.index
            ?: events.withIndex()
                .minByOrNull {
                    // Falls back to the event whose start or end is nearest. On a tie, the first
                    // event in the list is kept, and an empty list gives null.
                    min(
                        abs(selectedTime.time - getEventStartTime(it.value).time),
                        abs(selectedTime.time - getEventEndTime(it.value).time)
                    )
                }
                ?.index
    }
}
