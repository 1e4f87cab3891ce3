package by.a1.common.features.reminders

import android.Manifest
import android.provider.CalendarContract
import androidx.appcompat.app.AppCompatActivity
import by.a1.common.TestCalendar
import by.a1.common.awaitMain
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.events.reminders.RemindersManagerInterface
import by.a1.smartphone.R
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import toothpick.ktp.KTP

/** A programme's reminder goes into the device calendar, with an alert and the app's link, and is removed again. */
@RunWith(RobolectricTestRunner::class)
class RemindersManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val calendar = TestCalendar.register()
    private val start = System.currentTimeMillis() + 86_400_000L
    private val event = ProgramEventInfoItem(
        "ch-1-e-7", "Evening News", Date(start), Date(start + 3_600_000L), null, null, "ch-1", "First Channel", null, null,
        EventType.FUTURE, false,
    )

    private fun <T> onMain(block: suspend () -> T): T {
        val result: Deferred<T> = CoroutineScope(Dispatchers.Main).async { block() }
        awaitMain { result.isCompleted }
        return runBlocking { result.await() }
    }

    private fun startActivity() =
        Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup()

    @Test
    fun aReminderIsWrittenToTheCalendarAndDeleted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        startActivity()
        val reminders = KTP.openRootScope().getInstance(RemindersManagerInterface::class.java)

        assertTrue(onMain { reminders.addReminder(event) })
        val (id, row) = calendar.events.entries.single()
        assertEquals(TestCalendar.CALENDAR_ID, row.getAsLong(CalendarContract.Events.CALENDAR_ID))
        assertEquals(start, row.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals("Watch: https://tv.example/channels/ch-1\n\n", row.getAsString(CalendarContract.Events.DESCRIPTION))
        assertEquals("rosing://channels/ch-1", row.getAsString(CalendarContract.Events.CUSTOM_APP_URI))
        assertEquals(listOf(id to 15), calendar.reminders.map { it.getAsLong(CalendarContract.Reminders.EVENT_ID) to it.getAsInteger(CalendarContract.Reminders.MINUTES) })

        assertTrue(onMain { reminders.deleteReminder(event) })
        assertTrue(calendar.events.isEmpty())
        assertFalse(onMain { reminders.deleteReminder(event) })
    }

    /** A later start (no cache) finds the reminders already in the calendar by title and time, and deletes them. */
    @Test
    fun remindersSetBeforeAreFoundInTheCalendar() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        startActivity()
        assertTrue(onMain { RemindersManager(app).addReminder(event) })
        val other = event.copy(id = "ch-1-e-8", name = "Prime Time Drama")

        val later = RemindersManager(app)
        assertEquals(setOf(event.id), later.getEventsIdsWithReminders(listOf(event, other)))
        assertTrue(onMain { later.deleteReminder(event) })
        assertTrue(calendar.events.isEmpty())
    }

    /** Without the calendar permissions no event is read as having a reminder. */
    @Test
    fun withoutPermissionsNoReminderIsRead() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        startActivity()
        assertTrue(onMain { RemindersManager(app).addReminder(event) })
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        assertEquals(emptySet<String>(), RemindersManager(app).getEventsIdsWithReminders(listOf(event)))
    }
}
