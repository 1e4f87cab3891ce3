package by.a1.common.features.contentDetails

import by.a1.common.awaitMain
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.features.contentDetails.audioshow.AudioshowDetailsViewModel
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** A free audio show lists its parts, the first one picked, ready to listen. */
@RunWith(RobolectricTestRunner::class)
class AudioshowDetailsViewModelTest {

    @Test
    fun theShowListsItsPartsReadyToListen() {
        signIn()
        bindStorageService()
        val viewModel = AudioshowDetailsViewModel(KTP.openRootScope().openSubScope(AudioshowDetailsViewModel::class), ContentIdentity.audioshow("a-1"), false)
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content != null }
        val show = viewModel.stateHandler.content!!.item
        assertEquals("Night Tales", show.info.title)
        assertEquals(listOf("The Lighthouse", "The Clockmaker", "The Snow Owl"), show.parts.map { it.partName })
        assertEquals("a-1-p1", show.parts.single { it.selected }.id)
        awaitMain { viewModel.stateHandler.content!!.availability is WatchAvailabilityState.ReadyToWatch }
    }

    /** Opened from one of its parts (as downloads do), the show loads whole with that part picked. */
    @Test
    fun openedFromAPartTheShowHasThatPartPicked() {
        signIn()
        bindStorageService()
        val viewModel = AudioshowDetailsViewModel(KTP.openRootScope().openSubScope(AudioshowDetailsViewModel::class), ContentIdentity.audioshowPart("a-1-p2"), false)
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content != null }
        val show = viewModel.stateHandler.content!!.item
        assertEquals("a-1", show.id)
        assertEquals(3, show.parts.size)
        assertEquals("a-1-p2", show.parts.single { it.selected }.id)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
