/*
 * Caches guide events and their loaded time intervals in a Room database, and tells observers
 * which channels changed. Each write goes through the DAO first, then the affected channel ids are
 * emitted on one shared flow. observeIntervals feeds that flow, primed with the requested ids,
 * into ObservedIntervalsFlow. Freshness compares the last refresh time with a configured period.
 */
package by.a1.common.cleanarchitecture.data.db.events

import by.a1.common.cleanarchitecture.data.db.events.room.EventsDb
import by.a1.common.guide.core.data.Interval
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.velcom.R
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor
import unnamed.ChannelEvents
import unnamed.EventsCache
import unnamed.IntervalsCounter
import unnamed.IntervalsDescriptor
import unnamed.IntervalsStateKey
import unnamed.ObservedIntervalsFlow
import unnamed.StateKey
import java.util.Date

@InjectConstructor
class EventsDbCache(private val db: EventsDb) : EventsCache {

    /**
     * The resource value is multiplied by 1000, so it is read as seconds; 300 becomes 300000 ms.
     */
    private val epgRefreshMillis = ApplicationBase.getInstance().resources.getInteger(R.integer.epg_refresh_time).toLong() * 1000

    /**
     * There is no replay, so only active collectors see an emission; up to 100 lists are buffered,
     * and after that emitters suspend rather than drop ids.
     */
    private val intervalsFlow = MutableSharedFlow<List<String>>(
        extraBufferCapacity = 100,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    override fun getDescriptor(): StateKey = IntervalsDescriptor

    override fun getStateKey(): StateKey = IntervalsStateKey

    override suspend fun isFresh(channelId: String?, interval: Interval): Boolean {
        // Age of the last refresh in milliseconds, or null when the DAO has no record.
        val lastRefresh = db.eventsDao().lastRefresh(channelId, interval.end)?.run {
            Date().time - time
        }
        val isFresh = lastRefresh?.let { it < epgRefreshMillis }
        // Only an existing record at least epgRefreshMillis old is deleted; with 300000 ms, an age
        // of 300000 is stale. A missing record also returns false but deletes nothing.
        if (isFresh == false) {
            // Stale data: drop the stored interval so it gets requested again
            db.eventsDao().deleteInterval(channelId, interval.end)
        }
        return isFresh ?: false
    }

    suspend fun clearChannel(channelId: String) {
        db.eventsDao().deleteChannel(channelId)
        intervalsFlow.emit(listOf(channelId))
    }

    override suspend fun getIntervals(channelId: String?): List<Interval> {
        return db.eventsDao().getIntervals(channelId).map { Interval(it.startAt, it.endAt) }
    }

    override suspend fun updateInterval(
        channelId: String,
        interval: Interval,
        channelIds: List<String>,
        emit: Boolean
    ) {
        db.eventsDao().updateInterval(channelId, interval, channelIds)
        if (emit) {
            intervalsFlow.emit(listOf(channelId))
        }
    }

    override fun observeIntervals(channelsIds: List<String>, time: Date): Flow<List<Interval>> {
        // Emitting the requested ids on start lets the first collection compute intervals without
        // waiting for a change.
        val updates = intervalsFlow.onStart { emit(channelsIds) }
        return ObservedIntervalsFlow(updates, channelsIds, this, time)
    }

    override suspend fun emitChannels(channelIds: ArrayList<String>) {
        if (channelIds.isNotEmpty()) {
            intervalsFlow.emit(channelIds)
        }
    }

    override suspend fun refreshChannelIds(items: List<ChannelEvents>) {
        // An empty list skips both the database write and the emission.
        if (items.isEmpty()) {
            return
        }
        db.eventsDao().updateEvents(items)
        emitChannels(items.mapTo(ArrayList(items.size)) { it.channelId })
    }

    override suspend fun findInterval(channelId: String?, date: Date): Interval? {
        return db.eventsDao().getInterval(channelId, date)?.toInterval()
    }

    override suspend fun findOverlappingIntervals(channelId: String?, start: Date, end: Date): List<Interval> {
        return db.eventsDao().getOverlappingIntervals(channelId, start, end).map { it.toInterval() }
    }

    override fun getIntervalsCount(channelsIds: List<String>, time: Date): Int? {
        return IntervalsCounter.count(this, channelsIds, time)
    }
}
