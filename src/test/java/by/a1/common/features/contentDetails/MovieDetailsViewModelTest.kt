package by.a1.common.features.contentDetails

import by.a1.common.awaitMain
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.features.contentDetails.movie.MovieDetailsViewModel
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** P-24: a free movie's page shows its cast, is ready to watch, and its favourite button adds it to the favourites. */
@RunWith(RobolectricTestRunner::class)
class MovieDetailsViewModelTest {

    @Test
    fun aFreeMovieIsReadyToWatchAndBecomesAFavourite() {
        signIn()
        bindStorageService()
        val viewModel = MovieDetailsViewModel(KTP.openRootScope().openSubScope(MovieDetailsViewModel::class), ContentIdentity.movie("m-1"), false)
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain(30_000) { viewModel.stateHandler.content != null }
        val state = viewModel.stateHandler.content!!
        assertEquals("The Long River", state.item.contentName)
        assertEquals(listOf("Anna Lee"), state.item.info.actors.map { it.name })
        awaitMain { viewModel.stateHandler.content!!.availability is WatchAvailabilityState.ReadyToWatch }

        awaitMain { !viewModel.favoriteHandler.isFavoriteFlow.value }
        viewModel.favoriteHandler.toggleFavorite()
        awaitMain { viewModel.favoriteHandler.isFavoriteFlow.value }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
