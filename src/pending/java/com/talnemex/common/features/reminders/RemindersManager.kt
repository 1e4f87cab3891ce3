/*
 * Tracks which program events have a matching calendar entry, and adds or deletes those entries,
 * for the calendar-reminder feature. Lookups go to an LRU cache keyed by item id first and to
 * CalendarEventsHelper only on a miss; each result is written back, with noEventId meaning
 * "checked, no entry". Adding and deleting first request both calendar permissions through the
 * current activity. Each change that is stored emits on reminderChanges, and
 * observeEventsIdsWithReminders then recomputes the set of ids for the list it was given.
 */
package com.talnemex.common.features.reminders

import android.Manifest
import android.content.Context
import android.util.LruCache
import androidx.appcompat.app.AppCompatActivity
import activities.CurrentActivityHolder
import com.eazypermissions.coroutinespermission.PermissionManager
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.calendar.utils.CalendarEventsHelper
import com.talnemex.common.content.events.items.ProgramEventInfoItem
import com.talnemex.common.content.events.reminders.RemindersManagerInterface
import com.talnemex.difflist.DiffListItem
import com.talnemex.kotlin.extensions.rx.await
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import permissions.hasPermission
import rx.Single
import toothpick.InjectConstructor

@InjectConstructor
class RemindersManager(
    private val appContext: Context
) : RemindersManagerInterface {
    /**
     * tryEmit never suspends: when the single buffer slot is full the new signal is dropped, so a
     * burst of changes can collapse into one recomputation.
     */
    private val reminderChanges = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    // Cached marker for events that have no calendar entry
    private val noEventId = -1L

    private fun calendarEventOf(item: ProgramEventInfoItem) = item.run {
        CalendarEventsHelper.CalendarEvent(
            id = id,
            title = name,
            startAt = startAt,
            endAt = endAt,
            timezone = "",
            channelName = channelName,
            channelId = channelId
        )
    }

    private fun getCachedReminder(id: String): Long? = cache[id]

    /**
     * A cache hit is returned as is, even when it is noEventId. A miss queries the calendar on the
     * given scheduler and fills the cache. Without permission the result is null and nothing is
     * cached.
     */
    private fun lookupReminder(item: ProgramEventInfoItem): Single<Long?> {
        return getCachedReminder(item.id)?.let { Single.just(it) }
            ?: if (hasCalendarPermissions()) {
                Single.fromCallable { insertCalendarEvent(item) }
                    .subscribeOn(fk.a_2.a())
            } else {
                Single.just(null)
            }
    }

    /**
     * Only looks up an existing event with findEventId; a miss is cached as noEventId, so the
     * calendar is not asked again for that id.
     */
    private fun insertCalendarEvent(item: ProgramEventInfoItem): Long? =
        calendarEventOf(item).let { it ->
            val event = CalendarEventsHelper.findEventId(appContext, it)
            cache.put(item.id, event ?: noEventId)
            event
        }

    /**
     * Only ProgramEventInfoItem entries are sent to the calendar, in one batch; every other id is
     * mapped to noEventId. Example: [a,b,c] with found {a=42} gives {a=42, b=-1, c=-1}.
     */
    private fun resolveReminders(list: List<DiffListItem>): Map<String, Long> =
        if (!hasCalendarPermissions() || list.isEmpty()) {
            emptyMap()
        } else {
            val eventIds = list.filterIsInstance<ProgramEventInfoItem>()
                .let { events ->
                    CalendarEventsHelper.findEventIds(
                        appContext,
                        events.map(::calendarEventOf)
                    )
                }

            eventIds + list.filter { it.id !in eventIds }.map { it.id to noEventId }
        }

    private val cache by lazy { LruCache<String, Long>(512) }

    private fun hasCalendarPermissions() = listOf(
        Manifest.permission.WRITE_CALENDAR,
        Manifest.permission.READ_CALENDAR
    ).all {
        appContext.hasPermission(it)
    }

    /**
     * action gets true only when the current activity is an AppCompatActivity and the request
     * result passes the type check; no activity or any other type gives false.
     */
    private suspend fun <T> requestPermissions(action: suspend (isGranted: Boolean) -> T): T =
        CurrentActivityHolder.currentActivity()?.let { activity ->
            when (activity) {
                is AppCompatActivity -> PermissionManager.requestPermissions(
                    fragmentActivity = activity,
                    requestCode = 0,
                    permissions = arrayOf(
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR
                    )
                ) is k5.a_2.c_2

                else -> false
            }
        }.let { action(it == true) }

    override suspend fun addReminder(item: ProgramEventInfoItem): Boolean {
        // Tracked before the permission request, so denied attempts are counted too.
        AnalyticsTracker.track(Analytics.addReminderEvent(item.channelId))

        return requestPermissions { permitted ->
            if (!permitted) {
                false
            } else {
                // A missing activity or a thrown error both give null, which is cached as
                // noEventId; a change is still emitted.
                try {
                    CurrentActivityHolder.currentActivity()?.let { activity ->
                        calendarEventOf(item).let {
                            CalendarEventsHelper.addEvent(activity, it)
                        }
                    }
                } catch (ex: Throwable) {
                    null
                }.also {
                    cache.put(item.id, it ?: noEventId)
                    reminderChanges.tryEmit(Unit)
                }.let { it != null && it != noEventId }
            }
        }

    }

    override suspend fun deleteReminder(item: ProgramEventInfoItem) =
        requestPermissions { permitted ->
            if (!permitted) {
                false
            } else {
                lookupReminder(item).map {
                    // Null and noEventId both mean there is nothing to delete, so deleteEvent is
                    // skipped; the !! below relies on this check.
                    if (it in listOf(null, noEventId)) {
                        false
                    } else {
                        CalendarEventsHelper.deleteEvent(appContext, it!!)
                    }
                }.doOnSuccess {
                    // The cache and observers are updated only when deleteEvent reports success.
                    if (it) {
                        cache.put(item.id, noEventId)
                        reminderChanges.tryEmit(Unit)
                    }
                }.await()
            }
        }

    /**
     * Runs the calendar query on the caller's thread. Example: cache {a=42, b=-1}; events [a,b,c];
     * c resolves to -1; result {a}.
     */
    fun getIdsWithReminders(events: List<DiffListItem>): Set<String> =
        if (!hasCalendarPermissions()) {
            emptySet()
        } else {
            // Cached noEventId entries count as found, so they are not queried again; they are
            // filtered out at the end.
            val found = events.associate { it.id to getCachedReminder(it.id) }
                .mapNotNull { (eId, optEventId) -> optEventId?.let { eId to it } }
                .toMap()

            val otherItems = events.filter { it.id !in found }

            resolveReminders(otherItems)
                .also {
                    it.forEach { (eId, eventId) ->
                        cache.put(eId, eventId)
                    }
                }
                .let { found + it }
                .filterValues { it != noEventId }
                .keys
        }

    /**
     * onStart gives the first value without waiting for a change; distinctUntilChanged drops
     * recomputations that give the same set.
     */
    override fun observeEventsIdsWithReminders(events: List<DiffListItem>): Flow<Set<String>> =
        reminderChanges
            .onStart { emit(Unit) }
            .map { getIdsWithReminders(events) }
            .distinctUntilChanged()
}
