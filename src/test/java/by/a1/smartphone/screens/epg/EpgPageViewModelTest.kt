package by.a1.smartphone.screens.epg

import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** P-20: the TV guide lists the channels of the guide in their order. */
@RunWith(RobolectricTestRunner::class)
class EpgPageViewModelTest {

    @Test
    fun theGuideListsTheChannels() {
        signIn()
        val viewModel = EpgPageViewModel("pg-tv", KTP.openRootScope().openSubScope(EpgPageViewModel::class))
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content?.items.orEmpty().isNotEmpty() }
        assertEquals(listOf("ch-1", "ch-2", "ch-3", "ch-4"), viewModel.stateHandler.content!!.items.map { it.id })
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
