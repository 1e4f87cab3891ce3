package by.a1.common.features.contentDetails

import by.a1.common.awaitMain
import by.a1.common.content.ContentIdentity
import by.a1.common.features.contentDetails.series.SeriesDetailsViewModel
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

/** A series page lists its seasons with their episodes. */
@RunWith(RobolectricTestRunner::class)
class SeriesDetailsViewModelTest {

    @Test
    fun theSeriesListsSeasonsAndEpisodes() {
        signIn()
        bindStorageService()
        val viewModel = SeriesDetailsViewModel(contentIdentity = ContentIdentity.series("s-1"), autoplay = false)
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content != null }
        val series = viewModel.stateHandler.content!!.item
        assertEquals("Quiet Town", series.contentName)
        assertEquals(listOf(3, 3), series.seasons.map { it.episodes.size })
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
