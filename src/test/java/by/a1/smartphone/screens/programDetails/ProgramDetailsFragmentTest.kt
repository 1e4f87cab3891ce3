package by.a1.smartphone.screens.programDetails

import android.Manifest
import android.provider.CalendarContract
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import by.a1.common.TestCalendar
import by.a1.common.content.events.EventType
import by.a1.common.signIn
import by.a1.smartphone.PhoneStart
import by.a1.smartphone.R
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.playerNew.NewPlayerViewModel
import com.talnemex.mvvm.factory.ViewModelFactory
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The programme page of a future showing sets its reminder in the device calendar (as its reminder button does),
 * shows it and clears it at the second tap;
 * a catch-up opened from the channel page with autoplay plays in the player.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramDetailsFragmentTest {
    private val phone = PhoneStart()

    @Before
    fun animationsOff() {
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    @After
    fun stop() = phone.stop()

    private fun MainActivity.screen(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.mainNavContainer) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** The stand-in's "Evening News" (18:00 UTC on ch-1) of the day [days] from today. */
    private fun eveningNews(days: Long) =
        "ch-1-" + LocalDate.now(ZoneOffset.UTC).plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE) + "-7"

    @Test
    fun aFutureProgrammeGetsAReminderAndACatchUpPlays() {
        val calendar = TestCalendar.register()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        signIn()
        val activity = phone.startMainActivity().get()
        val player = ViewModelProvider(activity, ViewModelFactory<NewPlayerViewModel> { error("created by MainActivity") })[NewPlayerViewModel::class.java]

        // the channel page's "more" on a future programme, then the page's reminder button (what its click calls)
        val future = eveningNews(1)
        activity.router.mainNavController.navigate(R.id.destinationProgramDetailsFragment, ProgramDetailsFragmentArgs(future, "ch-1").toBundle())
        fun page() = (activity.screen() as? ProgramDetailsFragment)?.data?.takeIf { it.programEventId == future }
        check(phone.idleUntil { page()?.stateHandler?.content != null }) { "no programme page" }
        fun showing() = page()!!.stateHandler.content!!.pages.first { it.first == EventType.FUTURE }.second.single { it.id == future }
        assertEquals(false, showing().info.hasReminder)
        page()!!.toggleReminder(showing())
        check(phone.idleUntil { calendar.events.isNotEmpty() }) { "no calendar event" }
        val event = calendar.events.values.single()
        assertEquals("Evening News", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals("First Channel", event.getAsString(CalendarContract.Events.EVENT_LOCATION))
        // the page shows the reminder; its second tap clears it
        check(phone.idleUntil { showing().info.hasReminder }) { "the page shows no reminder" }
        page()!!.toggleReminder(showing())
        check(phone.idleUntil { calendar.events.isEmpty() && !showing().info.hasReminder }) { "the reminder stays" }

        // the channel page's catch-up icon: the programme opens and plays
        val catchUp = eveningNews(-1)
        activity.router.mainNavController.navigate(R.id.destinationProgramDetailsFragment, ProgramDetailsFragmentArgs(catchUp, "ch-1", autoplay = true).toBundle())
        check(phone.idleUntil { (activity.screen() as? ProgramDetailsFragment)?.data?.takeIf { it.programEventId == catchUp }?.stateHandler?.content != null }) { "no programme page" }
        assertEquals(EventType.CATCHUP, (activity.screen() as ProgramDetailsFragment).data.stateHandler.content!!.programEvent.info.type)
        check(phone.idleUntil { player.currentPlayerContentIdentity()?.id == catchUp }) { "player ${player.uiState.value}" }
    }
}
