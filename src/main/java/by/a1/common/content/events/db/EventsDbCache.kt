/*
 * Caches channel programme events in a Room database and republishes changes as a stream. Writes
 * go through the interval DAO, then emit the affected channel ids on a shared flow. Collectors of
 * loadedIntervalsAroundTimeFlow query once on subscription and re-query every requested channel
 * whenever any ids are emitted. isDataActual treats an interval as stale once its request date is
 * older than a resource-configured period, and then deletes it.
 */
package by.a1.common.content.events.db

import by.a1.common.R
import by.a1.common.content.events.db.room.EventsDb
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.guide.core.EventsCacheInterface
import by.a1.common.guide.core.EventsCacheInterface.LoadedInterval
import by.a1.common.guide.core.data.Interval
import by.a1.common.guide.core.data.IntervalWithEvents
import com.talnemex.libapplication.ApplicationBase
import java.util.Date
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class EventsDbCache internal constructor(
    private val db: EventsDb,
) : EventsCacheInterface<RawEventItem> {
    // Resource value is in seconds, kept here in milliseconds
    private val actualTimePeriod =
        ApplicationBase.instance.resources.getInteger(R.integer.epg_actual_time_period_seconds) * 1000L

    /**
     * No replay and a buffer of 100 lists; once the buffer is full, emit suspends the writer until
     * collectors catch up instead of dropping notifications.
     */
    private val _channelEventsChanged =
        MutableSharedFlow<List<String>>(0, 100, BufferOverflow.SUSPEND)

    override suspend fun saveChannelsEvents(intervals:  List<LoadedInterval<RawEventItem>>) {
        if (intervals.isEmpty()) return
        db.IntervalDao().saveChannelsEvents(intervals)
        // One combined notification for the whole batch, emitted only after the DAO write returns.
        saveEventsGroupDone(intervals.map { it.channelId })
    }
    override suspend fun saveEvents(
        channelId: String,
        interval: Interval,
        events: List<RawEventItem>,
        notifyChanged: Boolean) {
        db.IntervalDao().saveEvents(channelId, interval, events)
        // With notifyChanged false nothing is emitted here; saveEventsGroupDone can announce the
        // ids later in one list.
        if (!notifyChanged) return
        _channelEventsChanged.emit(listOf(channelId))
    }

    override suspend fun saveEventsGroupDone(channelIds: List<String>) {
        if (channelIds.isNotEmpty())
            _channelEventsChanged.emit(channelIds)
    }

    suspend fun getChannelEvents(channelId: String):IntervalWithEvents<RawEventItem>? {
        return db.IntervalDao().getChannelEvents(channelId)?.toIntervalWithEvents()
    }

    override suspend fun getChannelEventsInRange(
        channelId: String,
        from: Date,
        to: Date,
    ) :List<IntervalWithEvents<RawEventItem>>{
        // A null DAO result becomes an empty list, and rows whose conversion yields null are
        // dropped.
        return db.IntervalDao().getChannelEventsInRange(channelId,from,to).orEmpty().mapNotNull { it.toIntervalWithEvents() }
    }

    override fun eventsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date,
    ) = loadedIntervalsAroundTimeFlow(channelsIds, time)
        .map { eventsMap -> eventsMap.mapValues { (_, interval) -> interval?.events } }

    override suspend fun getChannelEventsAroundTime(channelId: String, time: Date):IntervalWithEvents<RawEventItem>? {
        return db.IntervalDao().getChannelEventsAroundTime(channelId, time)?.toIntervalWithEvents()
    }

    suspend fun getChannelEventsAroundTime(
        channelId: String,
        time: Date,
        until: Date): IntervalWithEvents<RawEventItem>? {
        return db.IntervalDao().getChannelEventsAroundTime(channelId, time)?.toIntervalWithEvents()
    }

    override fun loadedIntervalsAroundTimeFlow(
        channelsIds: List<String>,
        time: Date,
    ): Flow<Map<String, IntervalWithEvents<RawEventItem>?>> {
        return _channelEventsChanged
            .onStart { emit(channelsIds) }
            .map { channelsIds.associateWith { getChannelEventsAroundTime(it, time) } }
    }

    override val getEventStartTime: (RawEventItem) -> Date
        get() = RawEventItem::startAt

    override val getEventEndTime: (RawEventItem) -> Date
        get() = RawEventItem::endAt

    suspend fun clearOld(timeLimit: Long) {
        runCatching {
            // The cutoff is now minus timeLimit, so timeLimit is in milliseconds; for example,
            // 3_600_000 gives a cutoff one hour ago.
            db.IntervalDao().clearOldIntervals(Date(System.currentTimeMillis() - timeLimit))
        }
    }

    suspend fun clear() {
        db.IntervalDao().deleteAll()
    }

    suspend fun invalidateChannelEpg(channelId: String) {
        db.IntervalDao().deleteChannelIntervals(channelId)
        // Emitting after the delete makes collectors re-query and see no interval for this
        // channel.
        _channelEventsChanged.emit(listOf(channelId))
    }

    override suspend fun isDataActual(channelId: String, interval: Interval): Boolean {
        // With a period of 600_000 ms, a request made 700 seconds ago gives false, and that
        // interval is deleted. With no request date the result is null, nothing is deleted, and
        // false is returned.
        val actual = db.IntervalDao().requestDate(channelId, interval.start)
            ?.let { Date().time - it.time < actualTimePeriod }
        if (actual == false) {
            db.IntervalDao().deleteInterval(channelId, interval.start)
        }
        return actual ?: false
    }

    override suspend fun getLoadedIntervals(channelId: String): List<Interval> =
        db.IntervalDao().getLoadedIntervals(channelId).orEmpty().map { it.toInterval() }
}
