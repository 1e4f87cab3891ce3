package by.a1.smartphone.screens.epg

import by.a1.common.awaitMain
import by.a1.common.content.events.EventType
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** The TV guide lists the channels of the guide in their order, each with its programme events around now. */
@RunWith(RobolectricTestRunner::class)
class EpgPageViewModelTest {

    @Test
    fun theGuideListsTheChannels() {
        signIn()
        val viewModel = EpgPageViewModel("pg-tv", KTP.openRootScope().openSubScope(EpgPageViewModel::class))
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content?.items.orEmpty().isNotEmpty() }
        assertEquals(listOf("ch-1", "ch-2", "ch-3", "ch-4"), viewModel.stateHandler.content!!.items.map { it.id })

        // The grid reports its visible rows, as the fragment's list does once laid out.
        viewModel.onScrollChannels(0, 4)
        awaitMain { viewModel.stateHandler.content!!.items.all { !it.events.isNullOrEmpty() } }
        val now = System.currentTimeMillis()
        for (channel in viewModel.stateHandler.content!!.items) {
            val selected = channel.events!![channel.selectedPosition!!]
            assertEquals(EventType.CURRENT, selected.type)
            assertTrue(channel.id, selected.channelId == channel.id && selected.startAt.time <= now && now < selected.endAt.time)
        }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
