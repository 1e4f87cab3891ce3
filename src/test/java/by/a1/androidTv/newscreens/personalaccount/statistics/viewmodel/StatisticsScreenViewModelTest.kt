package by.a1.androidTv.newscreens.personalaccount.statistics.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.R
import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** The statistics show one row per kind of content, each ring its share of all the profile's views. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class StatisticsScreenViewModelTest {

    @Test
    fun oneRowPerKindWithItsShareOfTheViews() {
        signIn()
        val viewModel = StatisticsScreenViewModel()
        viewModel.loadStatistics()
        awaitMain { !viewModel.screenState.value.isLoading }

        val res = RuntimeEnvironment.getApplication().resources
        val rows = viewModel.screenState.value.statistics
        assertEquals(
            listOf(R.string.view_summary_channels, R.string.view_summary_program_events, R.string.view_summary_movies,
                R.string.view_summary_episodes, R.string.view_summary_parts).map(res::getString),
            rows.map { it.title },
        )
        // the profile has watched one movie and one episode
        assertEquals(listOf(0, 0, 1, 1, 0), rows.map { it.currentAmount })
        assertEquals(listOf(2f), rows.map { it.totalAmount }.distinct())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
