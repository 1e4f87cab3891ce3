/*
 * Tracks which program events have calendar reminders, using an LRU cache that maps an event id to
 * its calendar reminder id, with -1 marking an event already checked and found to have none.
 * observeEventsIdsWithReminders recomputes its set when collection starts and again whenever
 * updateSubject fires. addReminder and deleteReminder write the cache before firing it. Ids that
 * are not cached are looked up through CalendarEventsHelper in one batch, and the results are
 * stored in the cache. Without both calendar permissions, lookups return empty results, and adding
 * or deleting a reminder first asks the last started activity for those permissions.
 */
package by.a1.common.features.reminders

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.content.Context
import android.util.LruCache
import androidx.appcompat.app.AppCompatActivity
import by.a1.common.content.Progress
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.events.reminders.RemindersManagerInterface
import by.a1.commonUtils.PermissionUtil
import com.eazypermissions.common.model.PermissionResult
import com.eazypermissions.coroutinespermission.PermissionManager
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventNotificationEpgPressed
import com.talnemex.calendar.utils.CalendarEventsHelper
import com.talnemex.difflist.WithId
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class RemindersManager(
    private val appContext: Context
) : RemindersManagerInterface {

    /**
     * With a one-slot buffer and DROP_LATEST, tryEmit never suspends; signals that arrive while
     * one is still pending are dropped, which is harmless because a single recompute reads the
     * whole current cache.
     */
    private val updateSubject = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    /**
     * Cached for events known to have no reminder, so they are not queried again; a plain cache
     * miss is null instead.
     */
    private val noReminderId = -1L
    /**
     * Holds at most 512 entries; an evicted id is simply queried from the calendar again the next
     * time it is needed.
     */
    private val cache by lazy { LruCache<String, Long>(512) }

    private fun isPermissionsGranted() = PermissionUtil.hasPermission(appContext, WRITE_CALENDAR)
            && PermissionUtil.hasPermission(appContext, READ_CALENDAR)

    /**
     * Runs the lookup on the collector's context, and distinctUntilChanged passes a set on only
     * when it differs from the previous one.
     */
    override fun observeEventsIdsWithReminders(events: List<WithId>): Flow<Set<String>> =
        updateSubject.onStart { emit(Unit) }
            .mapLatest { getEventsIdsWithReminders(events) }
            .distinctUntilChanged()

    /**
     * Example: a is cached as 10, b as -1 and c is missing. The batch query covers only c, and if
     * it returns 7 the result is {a, c}, while b is dropped as -1.
     */
    fun getEventsIdsWithReminders(events: List<WithId>): Set<String> {
        if (!isPermissionsGranted()) return emptySet()
        // If the list holds duplicate ids, associate keeps the entry for the last one.
        val cacheIds = events.associate { it.id to getCachedEventReminderId(it.id) }
        val eventsWithCachedIds = cacheIds.filterValues { it != null }
        // формируем полный список ивентов с null id, в том числе филтруя записи которые изначально содержали null
        val notCachedEvents = events.filter { !eventsWithCachedIds.containsKey(it.id) }
        // Only uncached events reach the calendar, and every id sent comes back with an entry, -1
        // for none.
        val recheckedIds = getRemindersByEventsIdsForced(notCachedEvents)

        // add missed items to cache
        recheckedIds.forEach { (key, value) ->
            cache.put(key, value ?: noReminderId)
        }

        // The two maps share no keys, because the batch only holds ids that were not cached.
        return (eventsWithCachedIds + recheckedIds)
            .filterValues { it != null && it != noReminderId }.keys
    }

    /**
     * The analytics event is sent before the permission request, whatever its outcome. The call
     * returns true only when a reminder id was actually created.
     */
    override suspend fun addReminder(event: ProgramEventInfoItem) =
        Analytics.sendEvent(eventNotificationEpgPressed(event.channelId))
            .let {
                requestPermissions { isGranted ->
                    if (isGranted) {
                        val newId =
                            runCatching {
                                // If there is no started activity or the call throws, the result
                                // is noReminderId, which is cached so the event reads as having no
                                // reminder.
                                LastStartedActivityLink.getActivity()?.let {
                                    CalendarEventsHelper.createReminder(it, createEventInfoItem(event))
                                }
                            }.getOrNull() ?: noReminderId
                        cache.put(event.id, newId)
                        updateSubject.tryEmit(Unit)
                        newId != noReminderId
                    } else false
                }
            }

    override suspend fun deleteReminder(event: ProgramEventInfoItem): Boolean {
        return requestPermissions { isGranted ->
            if (isGranted) {
                // On a cache miss this queries the calendar on Dispatchers.Default and caches the
                // answer, and first() takes that single value.
                val reminderId = getReminderIdAsync(event).first()
                val success = if (reminderId != null && reminderId != noReminderId) {
                    CalendarEventsHelper.deleteReminder(appContext, reminderId)
                } else false
                // When the delete fails, the cache and observers are left unchanged.
                if (success) {
                    cache.put(event.id, noReminderId)
                    updateSubject.tryEmit(Unit)
                    return@requestPermissions true
                }

            }
            return@requestPermissions false
        }
    }

    /**
     * A cache hit is returned at once, even when it is the -1 marker, so callers must check for
     * it.
     */
    private fun getReminderIdAsync(event: ProgramEventInfoItem): Flow<Long?> {
        val cachedValue = getCachedEventReminderId(event.id)
        if (cachedValue != null) {
            return flowOf(cachedValue)
        } else {
            // Without permission the null result is not cached, so a later call checks again.
            return if (isPermissionsGranted()) {
                flow {
                    val eventItem = createEventInfoItem(event)
                    val value = CalendarEventsHelper.findReminderId(appContext, eventItem)
                    cache.put(event.id, value ?: noReminderId)
                    emit(value)
                }.flowOn(Dispatchers.Default)
            } else flowOf(null)
        }
    }

    private fun getCachedEventReminderId(eventId: String) = cache.get(eventId)

    /**
     * Returning early on an empty list skips a calendar query when every event was already cached.
     */
    private fun getRemindersByEventsIdsForced(events: List<WithId>): Map<String, Long?> {
        if (!isPermissionsGranted() || events.isEmpty()) return emptyMap()
        return CalendarEventsHelper
            .findRemindersIds(
                appContext,
                events
                    .mapNotNull {
                        // Full event info, including the channel, is built only for
                        // ProgramEventInfoItem; other items get base info or are skipped.
                        if (it is ProgramEventInfoItem) createEventInfoItem(it) else createEventBaseInfo(it)
                    }
            )
            .let { existingRemindersIds ->
                val remindersWithNoids =
                    events.filter { !existingRemindersIds.containsKey(it.id) }
                // Events the calendar returned no id for are stored as having no reminder,
                // including events whose calendar details could not be built and were never queried. This
                // way every requested id gets an entry and is cached as checked.
                existingRemindersIds + remindersWithNoids.map { it.id to noReminderId }
            }
    }

    /**
     * If there is no started AppCompatActivity, no prompt is shown and onResult still runs, with
     * false.
     */
    private suspend fun <T> requestPermissions(onResult: suspend (Boolean) -> T): T {
        val activity = LastStartedActivityLink.getActivity()
        val isGranted = if (activity is AppCompatActivity) {
            val result = PermissionManager.requestPermissions(
                activity,
                0,
                WRITE_CALENDAR,
                READ_CALENDAR
            )
            result is PermissionResult.PermissionGranted

        } else false
        return onResult(isGranted)
    }

    private fun createEventInfoItem(eventItem: ProgramEventInfoItem) =
        CalendarEventsHelper.EventInfo(
            eventId = eventItem.id,
            title = eventItem.name,
            startDate = eventItem.startAt,
            endDate = eventItem.endAt,
            location = eventItem.channelName,
            channelId = eventItem.channelId
        )

    /**
     * Yields null for cards without Dynamic progress and for any other type, so those items are
     * never queried.
     */
    private fun createEventBaseInfo(eventItem: WithId) =
        when (eventItem) {
            is CardInfo -> {
                val progress = eventItem.progress
                if (progress is Progress.Dynamic) {
                    CalendarEventsHelper.BaseEventInfo(
                        eventId = eventItem.id,
                        title = eventItem.title ?: "",
                        startDate = progress.interval.start,
                        endDate = progress.interval.end,
                        location = ""
                    )
                } else null
            }

            is ProgramEventItem -> {
                CalendarEventsHelper.BaseEventInfo(
                    eventId = eventItem.id,
                    title = eventItem.info.name,
                    startDate = eventItem.info.startAt,
                    endDate = eventItem.info.endAt,
                    location = ""
                )
            }

            else -> null
        }
}
