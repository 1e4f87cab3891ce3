/*
 * Stores each channel's raw events in Room, grouped by loaded time intervals, and reads them back
 * through the interval DAO. Saves can emit channel ids into a shared change flow. Each emission
 * makes the around-time flows query every channel they were built with again. A separate staleness
 * check compares an interval's stored time with a configured period and deletes intervals that
 * have expired.
 */
package com.talnemex.common.content.events.db

import intervals.IntervalWithEvents
import com.talnemex.common.CacheTimeoutIds
import com.talnemex.common.content.events.db.room.EventsDb
import com.talnemex.common.content.events.items.RawEventItem
import com.talnemex.tv.guide.core.EventsCacheInterface
import com.talnemex.tv.guide.core.data.Interval
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor
import java.util.Date
import appcontext.AppContextProvider

@InjectConstructor()
class EventsDbCache(
    private val db: EventsDb
) : EventsCacheInterface<RawEventItem> {

    override val getEventStartTime: (RawEventItem) -> Date
        get() = { it.startAt }

    override val getEventEndTime: (RawEventItem) -> Date
        get() = { it.endAt }

    /**
     * The resource integer is multiplied by 1000, so a value of 3600 gives 3,600,000 ms.
     */
    private val actualTimePeriod =
        AppContextProvider.context.resources.getInteger(CacheTimeoutIds.ACTUAL_TIME_PERIOD) * 1000L

    override suspend fun getLoadedIntervals(channelId: String): List<Interval> {
        return db.IntervalDao().getLoadedIntervals(channelId).map { it.toInterval() }
    }

    override fun loadedIntervalsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date
    ): Flow<Map<String, IntervalWithEvents<RawEventItem>?>> {
        // The onStart emission gives collectors a first result right away. Later emissions
        // re-query every id in channelsIds, not only the ids that were emitted.
        return _channelEventsChanged.onStart { emit(channelsIds) }
            .map {
                channelsIds.map { id -> id to getChannelEventsAroundTime(id, time) }.toMap()
            }
    }

    override fun eventsAroundTimeFlow(channelsIds: List<String>, time: Date): Flow<Map<String, List<RawEventItem>?>> {
        return loadedIntervalsAroundTimeFlow(channelsIds, time).map {
            it.mapValues { (_, intervalWithEvents) ->
                intervalWithEvents?.events
            }
        }
    }

    /**
     * There is no replay, so collectors see only changes emitted after they subscribe. Once 100
     * buffered items are waiting on a slow collector, emit suspends.
     */
    private val _channelEventsChanged = MutableSharedFlow<List<String>>(onBufferOverflow = BufferOverflow.SUSPEND, extraBufferCapacity = 100)

    override suspend fun getChannelEventsAroundTime(channelId: String, time: Date): IntervalWithEvents<RawEventItem>? {
        val intervalWithEventsResult = db.IntervalDao().getChannelEventsAroundTime(channelId, time)
        return intervalWithEventsResult?.toIntervalWithEvents()
    }

    override suspend fun saveEvents(
        channelId: String,
        interval: Interval,
        events: List<RawEventItem>,
        notifyChanged: Boolean
    ) {
        db.IntervalDao().saveEvents(channelId, interval, events)
        // Callers saving many channels can pass false here and then report them together through
        // saveEventsGroupDone.
        if (notifyChanged) {
            _channelEventsChanged.emit(listOf(channelId))
        }
    }

    override suspend fun saveEventsGroupDone(channelsIds: List<String>) {
        // An empty list would only make collectors re-query with nothing changed, so it is not
        // emitted.
        if (channelsIds.isNotEmpty()) {
            _channelEventsChanged.emit(channelsIds)
        }
    }

    override suspend fun isDataActual(channelId: String, interval: Interval): Boolean {
        var valid: Boolean? = null
        val intervalData = db.IntervalDao().requestDate(channelId, interval.from)

        // Check is interval data actual
        intervalData?.let {
            // For example, with a 3600 s period, data saved two hours ago is stale, so the
            // interval is deleted and false is returned.
            valid = Date().time - it.time < actualTimePeriod
        }
        // Remove old data from DB
        valid?.takeIf { !it }?.let {
            db.IntervalDao().deleteInterval(channelId, interval.from)
        }
        // When no stored time exists, this returns false without deleting anything.
        return valid ?: false
    }
}
