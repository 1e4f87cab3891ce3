/*
 * Adds, removes and tracks calendar reminders for program events, requesting calendar read and
 * write permission through the last started activity before changes. An LRU cache maps event id to
 * reminder id, with noReminderId marking events known to have none; a successful add evicts the
 * entry, a successful delete stores the marker, and both ping updateSubject. Observers recompute
 * on subscription and on each ping, querying the calendar only for events missing from the cache
 * and merging the results with cached ones.
 */
package com.talnemex.v3.entities

import android.Manifest
import android.util.LruCache
import by.a1.common.TvApplication
import com.talnemex.calendar.utils.CalendarEventsHelper
import com.talnemex.libcommonutils.PermissionUtil
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.tbruyelle.rxpermissions.RxPermissions
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

object RemindersManager {
    private val updateSubject = PublishSubject.create<Unit>()
    /**
     * Holds up to 100 entries and is created on first use.
     */
    private val cache by lazy { LruCache<String, Long>(100) }
    /**
     * Marks an event as checked and found without a reminder, distinct from null, which means not
     * cached.
     */
    private const val noReminderId = -1L

    /**
     * Emits true only when permission is granted and the helper reports the event added; on denial
     * it emits false without touching the calendar.
     */
    fun addReminderAsync(event: ProgramEventInfoItem): Single<Boolean> =
        requestPermissions()
            .observeOn(Schedulers.computation())
            .map { isPermissionGranted ->
                if (isPermissionGranted) {
                    val eventInfo = createEventInfoItem(event)
                    CalendarEventsHelper.addEvent(eventInfo, appContext)
                } else {
                    false
                }
            }
            .doOnSuccess {
                if (it) {
                    // Evicts rather than storing an id, so the next lookup reads the new reminder
                    // id from the calendar.
                    cache.remove(event.id)
                    updateSubject.onNext(Unit)
                }
            }

    /**
     * Finds the reminder id from the cache first, then the calendar, deletes it if one exists, and
     * emits false when permission is denied or no reminder is found.
     */
    fun deleteReminderAsync(event: ProgramEventInfoItem): Single<Boolean> =
        requestPermissions()
            .observeOn(Schedulers.computation())
            .flatMap { isPermissionGranted ->
                if (isPermissionGranted)
                    getReminderIdAsync(event).map {
                        // A null id or the marker both yield false without calling the calendar.
                        it?.takeIf { it != noReminderId }?.let {
                            CalendarEventsHelper.deleteEvent(appContext, it)
                        } ?: false
                    }.doOnSuccess {
                        if (it) {
                            // Stores the marker so later lookups treat the event as having no
                            // reminder without a calendar query.
                            cache.put(event.id, noReminderId)
                            updateSubject.onNext(Unit)
                        }
                    }
                else
                    Single.just(false)
            }

    /**
     * startWith gives each subscriber an initial set; switchMap drops an in-flight calendar query
     * when a newer update arrives.
     */
    fun observeEventsIdsWithReminders(events: List<ProgramEventInfoItem>): Observable<Set<String>> =
        updateSubject.startWith(Unit)
            .observeOn(Schedulers.computation())
            .switchMap { getEventsIdsWithReminders(events).toObservable() }

    private fun getEventsIdsWithReminders(events: List<ProgramEventInfoItem>): Single<Set<String>> =
        if (!isPermissionsGranted()) {
            Single.just(emptySet())
        } else {
            val idMap = events.associate { it.id to cache[it.id] }
            // Keeps cached entries, markers included, so those events are not queried again; e.g.
            // cache {a: 5, b: -1} with events a, b, c queries only c.
            val cachedIdMap = idMap.filterValues { it != null } as Map<String, Long>
            val eventsToRequest = events.filter { !cachedIdMap.containsKey(it.id) }

            // Only real reminder ids are cached afterwards, so events found without one are
            // queried again next time; continuing the example, if c maps to 7 the emitted set is
            // {a, c}.
            getRemindersByEventIdForced(eventsToRequest)
                .doOnSuccess {
                    it.filter { it.value != noReminderId }
                        .forEach { (eventId, reminderId) -> cache.put(eventId, reminderId) }
                }
                .map {
                    (cachedIdMap + it)
                        .filter { it.value != null && it.value != noReminderId }
                        .keys
                }
                .subscribeOn(Schedulers.computation())
        }

    private fun getReminderIdAsync(event: ProgramEventInfoItem): Single<Long?> {
        val cachedEventReminderId = getCachedEventReminderId(event.id)
        return when {
            cachedEventReminderId != null -> Single.just(cachedEventReminderId)
            // On a cache miss the calendar is queried; an event it does not find gives null, which
            // the caller treats as no reminder.
            isPermissionsGranted() -> Single.fromCallable {
                CalendarEventsHelper.hasEvent(createEventInfoItem(event), appContext)?.reminderId
            }.subscribeOn(Schedulers.computation())
            else -> Single.just(null)
        }
    }

    private fun getRemindersByEventIdForced(events: List<ProgramEventInfoItem>): Single<Map<String, Long>> =
        if (isPermissionsGranted() && events.isNotEmpty()) {
            Single.fromCallable {
                val eventsInfo = events.map { createEventInfoItem(it) }
                val existingEvents = CalendarEventsHelper.hasEvents(appContext, eventsInfo)

                // Keys come from the helper's eventId and are matched against item ids, so events
                // the helper did not return get the marker.
                val existingEventsMap = existingEvents.map { it.eventId to it.reminderId }.toMap()
                val missingEvents = events.filter { !existingEventsMap.containsKey(it.id) }
                val nonExistingEventsMap = missingEvents.map { it.id to noReminderId }

                existingEventsMap + nonExistingEventsMap
            }
        } else {
            Single.just(emptyMap())
        }

    private fun getCachedEventReminderId(eventId: String) = cache[eventId]

    private fun isPermissionsGranted(): Boolean {
        return PermissionUtil.hasPermission(appContext, Manifest.permission.WRITE_CALENDAR) &&
                PermissionUtil.hasPermission(appContext, Manifest.permission.READ_CALENDAR)
    }


    /**
     * With no started activity, or if the permission request errors, this yields false.
     */
    private fun requestPermissions() =
        LastStartedActivityLink.getActivity()?.let { activity ->
            RxPermissions(activity).request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                .onErrorReturn { false }
                .toSingle()
        } ?: Single.just(false)

    private fun createEventInfoItem(eventItem: ProgramEventInfoItem) =
        CalendarEventsHelper.EventInfo(
            eventItem.name,
            eventItem.startAt,
            eventItem.endAt,
            eventItem.channelName,
            eventItem.channelId,
            "",
            eventItem.id
        )

    private val appContext by lazy { TvApplication.instance.baseContext }
}
