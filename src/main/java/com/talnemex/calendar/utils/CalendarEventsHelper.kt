/*
 * Adds, finds and deletes events in the device calendar through the CalendarContract provider.
 * createReminder first tries a direct insert with an alert reminder and, when permissions are
 * missing or the insert fails, opens the calendar app's editor prefilled with the same data. Both
 * paths build the description the same way, putting a web link to the event's channel first when
 * the deeplink settings are complete. Those settings live in one object-level field, filled either
 * by setDeeplinkInfo or from string resources on first use. Lookups match calendar instances to
 * events by exact title, begin and end time.
 */
package com.talnemex.calendar.utils

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import androidx.core.content.ContextCompat
import by.a1.libLocalReminder.R
import java.util.Date
import java.util.TimeZone
import kotlin.jvm.JvmStatic

object CalendarEventsHelper {

    /**
     * MIME type given to the ACTION_EDIT intent so the system resolves it to an event editor.
     */
    private val CALENDAR_EVENT_MIMETYPE = "vnd.android.cursor.item/event"

    /**
     * Calendar row used when no visible primary calendar is found.
     */
    const val DEFAULT_CALENDAR_ID = 1L
    /**
     * Returned by createReminder when the event went through the editor intent, since no event row
     * id is known on that path.
     */
    const val UNDELETABLE_ID = -2L

    /**
     * Shared by both write paths. Null until setDeeplinkInfo runs or getDeeplinkInfo fills it from
     * resources.
     */
    private var deeplink: DeeplinkInfo? = null

    fun setDeeplinkInfo(deeplinkScheme: String,
                        deeplinkWebHost: String,
                        deeplinkWebScheme: String,
                        deeplinkUriFormat: String = "%s://%s/channels/%s",
                        deeplinkCustomAppFormat: String = "%s://channels/%s") {

        deeplink = DeeplinkInfo(
                deeplinkScheme,
                deeplinkWebHost,
                deeplinkWebScheme,
                deeplinkUriFormat,
                deeplinkCustomAppFormat)
    }

    /**
     * Fills the cache once from string resources with the same default formats as setDeeplinkInfo.
     * Later calls return the cached object until setDeeplinkInfo replaces it.
     */
    private fun getDeeplinkInfo(context: Context): DeeplinkInfo {

        var info = deeplink
        if (info == null) {

            val scheme = context.getString(R.string.deeplink_scheme)
            val webHost = context.getString(R.string.deeplink_web_host)
            val webScheme = context.getString(R.string.deeplink_web_scheme)

            info = DeeplinkInfo(scheme, webHost, webScheme, "%s://%s/channels/%s", "%s://channels/%s")

            deeplink = info
        }

        return info
    }

    /**
     * Returns the new event row id, or UNDELETABLE_ID when the editor intent was used instead.
     * Both read and write permission must be granted for the direct insert to be tried.
     */
    fun createReminder(activity: Activity, event: EventInfo): Long? {
        val writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
        val readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR)

        val hasPermission = readPermission == PackageManager.PERMISSION_GRANTED &&
                writePermission == PackageManager.PERMISSION_GRANTED

        // Any Throwable from the insert is logged and treated the same as a missing permission, so
        // the caller still gets the editor fallback.
        val reminderId = try {
            if (hasPermission) writeEventViaResolver(event, activity) else null
        } catch (e: Throwable) {
            Log.e("CalendarEventsHelper", "writeEventViaResolver error: $e")
            null
        }

        // A null id also comes from an insert that returned no usable URI, which leads to the
        // fallback too.
        if (reminderId != null) {
            return reminderId
        }

        // Fall back to the calendar app's editor when the event couldn't be inserted directly
        writeEventViaIntent(event, activity)
        return UNDELETABLE_ID
    }


    /**
     * Inserts a confirmed event in the device's default time zone. It returns the id parsed from
     * the inserted URI, or null when the provider returns nothing or a non-numeric last segment.
     */
    private fun writeEventViaResolver(event: EventInfo, context: Context): Long? {

        val cr = context.contentResolver

        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, getCalendarId(context))
            put(CalendarContract.Events.TITLE, event.title)
            put(CalendarContract.Events.DTSTART, event.startDate.time)
            put(CalendarContract.Events.DTEND, event.endDate.time)
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID())
            put(CalendarContract.Events.EVENT_LOCATION, event.location)
            put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED)
        }

        // The deeplink line, when present, goes before the event's own description, separated by a
        // blank line.
        var description = ""

        with(getDeeplinkInfo(context)) {

            with(event.channelId) {

                // Inside these nested with blocks, isEnabled comes from the deeplink settings and
                // this is the channel id string. Both the link and the custom-app fields are
                // skipped unless the settings are complete and the channel is non-empty.
                if (isEnabled && this.isNotEmpty()) {

                    val contentUri = String.format(
                            deeplinkUriFormat,
                            deeplinkWebScheme,
                            deeplinkWebHost,
                            this)



                    // Custom-app package and URI are written only on this direct path. The intent
                    // path carries just the link in the description.
                    values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.packageName)

                    val customAppUri = String.format(deeplinkCustomAppFormat, deeplinkScheme, this)
                    values.put(CalendarContract.Events.CUSTOM_APP_URI, customAppUri)

                    val watchItem = context.resources.getString(R.string.watch_item)


                    // The watch_item resource is a format string that receives the web URI.
                    description += String.format(watchItem, contentUri)
                    description += "\n\n"
                }
            }
        }

        description += event.description

        values.put(CalendarContract.Events.DESCRIPTION, description)

        val insertedUri = cr.insert(CalendarContract.Events.CONTENT_URI, values)

        var reminderId: Long? = insertedUri?.lastPathSegment?.toLongOrNull()

        // The 15-minute alert is added only when the event id was parsed. A failing reminder
        // insert throws out to createReminder, which then also opens the editor.
        if (reminderId != null) {
            addDefaultReminder(cr, reminderId)
        }

        return reminderId
    }

    // Primary visible calendar, or the default one when none is found
    private fun getCalendarId(context: Context): Long {


        val projection = arrayOf(CalendarContract.Calendars._ID)
        val calendarCursor = context.contentResolver
                .query(CalendarContract.Calendars.CONTENT_URI, projection, "visible = 1 AND isPrimary = 1 ", null, null)


        // Only the first matching row is read. A null cursor or an empty result both give
        // DEFAULT_CALENDAR_ID.
        calendarCursor?.use {  cursor ->

            val hasResult = cursor.moveToFirst()

            return if (hasResult) cursor.getLong(0) else DEFAULT_CALENDAR_ID;
        }

        return DEFAULT_CALENDAR_ID
    }


    /**
     * Attaches a single alert reminder 15 minutes before the event's start.
     */
    private fun addDefaultReminder(cr: ContentResolver, eventID: Long) {

        val values = ContentValues().apply {

            put(CalendarContract.Reminders.MINUTES, 15)
            put(CalendarContract.Reminders.EVENT_ID, eventID)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)

        }

        cr.insert(CalendarContract.Reminders.CONTENT_URI, values)
    }

    /**
     * Carries the same title, times, description and location as the direct insert; no reminder is
     * added here.
     */
    private fun writeEventViaIntent(event: EventInfo, activity: Activity) {

        val intent = Intent().apply {

            putExtra(CalendarContract.Events.TITLE, event.title)
            putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startDate.time)
            putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endDate.time)
        }

        val context = activity

        var description = ""

        with(getDeeplinkInfo(context)) {

            with(event.channelId) {

                if (isEnabled && this.isNotEmpty()) {

                    val contentUri = String.format(
                            deeplinkUriFormat,
                            deeplinkWebScheme,
                            deeplinkWebHost,
                            this)

                    val watchItem = activity.resources.getString(R.string.watch_item)

                    description += String.format(watchItem, contentUri)
                    description += "\n\n"
                }
            }
        }

        description += event.description

        intent.apply {
            setType(CALENDAR_EVENT_MIMETYPE)
            action = Intent.ACTION_EDIT
            putExtra(CalendarContract.Events.DESCRIPTION, description)
            putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
        }

        // Without an activity able to handle the intent, a short centered toast is shown instead,
        // and createReminder still returns UNDELETABLE_ID.
        if (activity.packageManager.resolveActivity(intent, 0) != null) {
            activity.startActivity(intent) //Activity is shown
        } else {
            showMessage(R.string.calendar_excuses, context)
        }
    }

    /**
     * Posts the toast to the main looper, so callers need not be on the UI thread.
     */
    private fun showMessage(resId: Int, context: Context) {

        val msg = context.resources.getString(resId)

        runOnUiThread {
            val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }



    /**
     * Returns the event id of the first instance whose title, begin and end equal the event's
     * exactly, or null when none match.
     */
    @JvmStatic
    fun findReminderId(context: Context, event: EventInfo): Long? {

        val EVENTS_PROJECTION = arrayOf(CalendarContract.Instances.EVENT_ID,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.TITLE,
                CalendarContract.Instances.EVENT_LOCATION)

        // The range is narrowed by one millisecond at each end and the title is passed as a search
        // term. compareEvents still demands exact begin and end, so rows that only overlap the
        // range or contain the title are dropped.
        val cursor = CalendarContract.Instances.query(context.contentResolver,
                EVENTS_PROJECTION,
                event.startDate.time + 1,
                event.endDate.time - 1,
                event.title)

        cursor.use {
            if (it.count > 0 && it.moveToFirst()) {

                do {
                    if (compareEvents(it, event)) {
                        return it.getLong(it.getColumnIndex(CalendarContract.Instances.EVENT_ID))
                    }
                } while (it.moveToNext())
            }
        }

        return null
    }

    /**
     * Matching ignores location even though it is projected. Any difference in title, begin or end
     * gives false.
     */
    private fun compareEvents(cursor: Cursor, eventInfo: CalendarEventsHelper.BaseEventInfo): Boolean {

        val title = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE))

        if (eventInfo.title != title) return false

        val begin = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN))

        if (eventInfo.startDate.time != begin) return false

        val end = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END))

        if (eventInfo.endDate.time != end) return false

        return true
    }

    /**
     * Maps each event's eventId to the matching calendar event id. Events with no match are absent
     * from the map.
     */
    @JvmStatic
    fun findRemindersIds(context: Context, events: List<BaseEventInfo>): Map<String, Long> {

        val result: MutableMap<String, Long> = HashMap()

        // The query spans from the earliest start to the latest end in the list. For an empty list
        // both bounds are the current time.
        val startDate = events.minOfOrNull { it.startDate } ?: Date()

        val endDate = events.maxOfOrNull { it.endDate } ?: Date()

        val EVENTS_PROJECTION = arrayOf(CalendarContract.Instances.EVENT_ID,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.TITLE,
                CalendarContract.Instances.EVENT_LOCATION)

        val cursor = CalendarContract.Instances.query(
                context.contentResolver,
                EVENTS_PROJECTION,
                startDate.time,
                endDate.time)

        if (cursor.count > 0 && cursor.moveToFirst()) {

            do {

                // Each row is assigned to the first event in list order that matches it. If
                // several rows match one event, the last such row's id is kept. Events sharing one
                // eventId share one map key.
                for (e in events) {

                    if (compareEvents(cursor, e)) {
                        val key = e.eventId
                        val value = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID))

                        result[key] = value
                        break
                    }
                }

            } while (cursor.moveToNext())

        }

        cursor.close()

        return result
    }


    @JvmStatic
    fun deleteReminder(context: Context, reminderId: Long): Boolean {

        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, reminderId)
        val deleted = context.contentResolver.delete(uri, null, null)

        return deleted > 0
    }

    // Helpers
    private fun runOnUiThread(run: () -> Unit) {

        Handler(Looper.getMainLooper()).post(run)
    }

    /**
     * Every field has a default, so a bare instance has empty strings and start and end set to its
     * construction time.
     */
    open class BaseEventInfo(

            open val eventId: String = "",
            open val title: String = "",
            open val startDate: Date = Date(),
            open val endDate: Date = Date(),
            open val location: String = ""

    )

    /**
     * The two format strings are stored as given. Only the scheme, host and web scheme decide
     * whether links are produced.
     */
    private class DeeplinkInfo(
            val deeplinkScheme: String,
            val deeplinkWebHost: String,
            val deeplinkWebScheme: String,

            val deeplinkUriFormat: String,
            val deeplinkCustomAppFormat: String) {

        /**
         * Any empty one of the three values turns off the description link and the custom-app
         * fields.
         */
        val isEnabled = deeplinkScheme.isNotEmpty() && deeplinkWebHost.isNotEmpty() && deeplinkWebScheme.isNotEmpty()
    }

    /**
     * Adds the description text and channel id used by both write paths. reminderId is a mutable
     * slot that nothing in this object reads or writes.
     */
    data class EventInfo(

            override val eventId: String = "",
            override val title: String = "",
            override val startDate: Date = Date(),
            override val endDate: Date = Date(),
            override val location: String = "",
            val description: String = "",
            val channelId: String = "",

            var reminderId: Long? = null

    ) : BaseEventInfo()

}
