package by.a1.common.features.contentDetails

import by.a1.common.awaitMain
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.contentDetails.getDetailsList
import by.a1.common.features.contentDetails.movie.MovieDetailsViewModel
import by.a1.common.signIn
import by.a1.common.ui.watchAvailability.ActionType
import by.a1.common.ui.watchAvailability.buttonText
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** A free movie's page shows its cast and details, is ready to watch, and its favourite button adds it to the favourites. */
@RunWith(RobolectricTestRunner::class)
class MovieDetailsViewModelTest {

    @Test
    fun aFreeMovieIsReadyToWatchAndBecomesAFavourite() {
        signIn()
        bindStorageService()
        val viewModel = MovieDetailsViewModel(KTP.openRootScope().openSubScope(MovieDetailsViewModel::class), ContentIdentity.movie("m-1"), false)
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content != null }
        val state = viewModel.stateHandler.content!!
        assertEquals("The Long River", state.item.contentName)
        assertEquals(listOf("Anna Lee"), state.item.info.actors.map { it.name })
        // the page's details rows, each under its readable label
        val details = state.item.info.getDetailsList()
        assertEquals("Drama, Family", details.single { it.title == "Genres:" }.value)
        assertEquals("2021", details.single { it.title == "Year of production:" }.value)
        awaitMain { viewModel.stateHandler.content!!.availability is WatchAvailabilityState.ReadyToWatch }

        awaitMain { !viewModel.favoriteHandler.isFavoriteFlow.value }
        viewModel.favoriteHandler.toggleFavorite()
        awaitMain { viewModel.favoriteHandler.isFavoriteFlow.value }
    }

    /** The movie page's buy branch: a movie that the account's subscription doesn't hold asks to be bought, with no way to play it. */
    @Test
    fun aMovieOutsideTheSubscriptionAsksToBeBought() {
        signIn()
        bindStorageService()
        val viewModel = MovieDetailsViewModel(KTP.openRootScope().openSubScope(MovieDetailsViewModel::class), ContentIdentity.movie("m-2"), false)
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain { viewModel.stateHandler.content?.availability.let { it != null && it !is WatchAvailabilityState.Loading && it !is WatchAvailabilityState.LoadingBeforeAgeCheck } }
        val availability = viewModel.stateHandler.content!!.availability as WatchAvailabilityState.PurchaseRequired
        assertEquals(false, availability.byPromo)
        // the subscription that holds it begins with a free trial, so its button offers it for free
        assertEquals("Watch for free", availability.buttonText(RuntimeEnvironment.getApplication().resources, ActionType.WATCH, false))
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
