package by.a1.common.content.channels

import by.a1.common.awaitMain
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.signIn
import java.util.TimeZone
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** A subscribed channel's page loads ready to watch with today's programmes, and its bookmark adds it to the favourites. */
@RunWith(RobolectricTestRunner::class)
class ChannelDetailsViewModelTest {

    @Test
    fun aSubscribedChannelIsReadyToWatchAndIsBookmarked() {
        // the page's days run from local midnight; the stand-in's schedule is in UTC
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        signIn()
        val viewModel = ChannelDetailsViewModel(KTP.openRootScope(), "ch-2", false, null)
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content?.channelDetails?.isFavorite != null }
        val state = viewModel.stateHandler.content!!
        assertEquals("ch-2", state.id)
        assertEquals(false, state.channelDetails.isFavorite)
        awaitMain { viewModel.stateHandler.content!!.availability is WatchAvailabilityState.ReadyToWatch }

        // today lists every programme of Sport One's day in channels.json, the first one too
        fun today() = viewModel.stateHandler.content!!.channelDetails.eventsByDayList.single { it.day.isToday() }.events
        awaitMain { today() != null }
        assertEquals(
            listOf("Match Replay", "Sport News", "Morning Workout", "Hockey Live", "Football Live", "Tennis Highlights",
                "Basketball Live", "Football Evening", "Sport News"),
            today()!!.map { it.name },
        )

        viewModel.toggleBookmark(state.channelDetails)
        awaitMain { viewModel.stateHandler.content!!.channelDetails.isFavorite == true }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
