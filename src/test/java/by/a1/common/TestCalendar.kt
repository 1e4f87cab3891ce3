package by.a1.common

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import org.robolectric.Robolectric

/**
 * Test helper: the device's calendar provider (Robolectric has none), registered under the calendar authority. It
 * keeps events and reminders in memory; the instances of a time range are the events that overlap it (a search
 * keeps those whose title holds the searched words).
 */
class TestCalendar : ContentProvider() {
    val events = linkedMapOf<Long, ContentValues>()
    val reminders = mutableListOf<ContentValues>()
    private var nextId = 100L

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? = when (uri.pathSegments[0]) {
        "events" -> ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, nextId++).also { events[nextId - 1] = ContentValues(values) }
        "reminders" -> ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, nextId++).also { reminders += ContentValues(values) }
        else -> null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        if (uri.pathSegments[0] == "events" && events.remove(ContentUris.parseId(uri)) != null) 1 else 0

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(projection)
        val path = uri.pathSegments
        when (path[0]) {
            "calendars" -> cursor.addRow(arrayOf<Any>(CALENDAR_ID))
            "instances" -> {
                val (begin, end) = path[2].toLong() to path[3].toLong()
                val words = path.getOrNull(4)?.lowercase()?.split(" ").orEmpty()
                for ((id, e) in events) {
                    val title = e.getAsString(CalendarContract.Events.TITLE)
                    if (e.getAsLong(CalendarContract.Events.DTSTART) > end || e.getAsLong(CalendarContract.Events.DTEND) < begin) continue
                    if (!words.all { title.lowercase().contains(it) }) continue
                    cursor.addRow(projection!!.map { column ->
                        when (column) {
                            CalendarContract.Instances.EVENT_ID -> id
                            CalendarContract.Instances.BEGIN -> e.getAsLong(CalendarContract.Events.DTSTART)
                            CalendarContract.Instances.END -> e.getAsLong(CalendarContract.Events.DTEND)
                            else -> e.get(column)
                        }
                    })
                }
            }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        const val CALENDAR_ID = 3L

        fun register(): TestCalendar = Robolectric.setupContentProvider(TestCalendar::class.java, CalendarContract.AUTHORITY)
    }
}
