package by.a1.common.viewmodels

import by.a1.common.R
import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

/** The viewing summary counts what the profile watched, by kind. */
@RunWith(RobolectricTestRunner::class)
class ViewSummaryViewModelTest {

    @Test
    fun summaryCountsWhatWasWatched() {
        signIn()
        val viewModel = ViewSummaryViewModel()
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content != null }
        val state = viewModel.stateHandler.content!!
        // the profile has watched one movie and one episode
        assertEquals(2, state.totalAmount)
        assertEquals(1, state.items.single { it.nameResId == R.string.movies }.amount)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
