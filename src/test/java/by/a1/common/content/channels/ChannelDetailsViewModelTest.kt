package by.a1.common.content.channels

import by.a1.common.awaitMain
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** P-22: a subscribed channel's page loads ready to watch, and its bookmark adds it to the favourites. */
@RunWith(RobolectricTestRunner::class)
class ChannelDetailsViewModelTest {

    @Test
    fun aSubscribedChannelIsReadyToWatchAndIsBookmarked() {
        signIn()
        val viewModel = ChannelDetailsViewModel(KTP.openRootScope(), "ch-1", false, null)
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content?.channelDetails?.isFavorite != null }
        val state = viewModel.stateHandler.content!!
        assertEquals("ch-1", state.id)
        assertEquals(false, state.channelDetails.isFavorite)
        awaitMain { viewModel.stateHandler.content!!.availability is WatchAvailabilityState.ReadyToWatch }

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
