package by.a1.androidTv.newscreens.voddetails.series.vievmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.base.series.factory.SeriesVmFactory
import by.a1.androidTv.newscreens.base.series.viewmodel.SeriesViewModel
import by.a1.androidTv.newscreens.voddetails.base.viewmodel.PlayerNavigationEventVod
import by.a1.common.awaitMain
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.signIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/**
 * A series opens with its details and plays; its seasons list their episodes, another season loads its own,
 * and an episode's link opens on the season that holds it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SeriesDetailsScreenViewModelTest {

    @Test
    fun aSeriesOpensAndPlays() {
        signIn()
        val viewModel = SeriesDetailsScreenViewModel()
        val opened = mutableListOf<PlayerNavigationEventVod>()
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.playerNavigationFlow.collect { opened += it } }

        viewModel.initContentIdentity(ContentIdentity.series("s-2"))
        awaitMain { viewModel.pageState.value.availabilityState is WatchAvailabilityState.ReadyToWatch }
        assertEquals("s-2", viewModel.pageState.value.vodInfo.id)
        // the profile stopped its second episode at 60% (users.json): that one is next and plays
        assertEquals("s-2-1-e2", viewModel.pageState.value.getNextEpisode()?.id)
        val ready = viewModel.pageState.value.availabilityState as WatchAvailabilityState.ReadyToWatch
        assertEquals(ContentIdentity.episode("s-2-1-e2"), ready.playbackIdentity)
        viewModel.onPlayClick()
        awaitMain { opened.isNotEmpty() }
        assertEquals(ContentIdentity.series("s-2"), opened.single().contentIdentity)
    }

    @Test
    fun theSeasonsListTheirEpisodes() {
        signIn()
        val factory = KTP.openRootScope().getInstance(SeriesVmFactory::class.java)
        val series = factory.create(SeriesViewModel::class.java)
        val state = series.stateFlow
        series.requestSeries(ContentIdentity.series("s-1"))
        awaitMain { !state.value.isLoading && state.value.episodes.isNotEmpty() }
        assertEquals(listOf(1, 2), state.value.seasons.map { it.number })
        assertEquals(listOf("s-1-1-e1", "s-1-1-e2", "s-1-1-e3"), state.value.episodes.map { it.id })

        series.selectSeason(1)
        awaitMain { state.value.episodes.firstOrNull()?.id == "s-1-2-e1" }
        assertEquals(2, state.value.selectedSeasonNumber)
        // the playing episode is in the other season: coming back reopens that season on it
        series.selectEpisode("s-1-1-e3", 1)
        series.restoreSelection()
        awaitMain { state.value.episodes.firstOrNull()?.id == "s-1-1-e1" }
        assertEquals(2, state.value.lastFocusedEpisodesIndex)

        val linked = factory.create(SeriesViewModel::class.java)
        linked.requestSeries(ContentIdentity.series("s-1"), episodeId = "s-1-2-e3")
        awaitMain { !linked.stateFlow.value.isLoading && linked.stateFlow.value.episodes.isNotEmpty() }
        assertEquals(2, linked.stateFlow.value.selectedSeasonNumber)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
