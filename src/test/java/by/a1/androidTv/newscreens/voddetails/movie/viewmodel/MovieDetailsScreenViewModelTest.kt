package by.a1.androidTv.newscreens.voddetails.movie.viewmodel

import by.a1.androidTv.AndroidTvApplication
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

/**
 * A movie of the subscription loads its details and plays; a movie outside it asks for a product.
 * The favourite button adds the movie to the favourites and takes it out again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class MovieDetailsScreenViewModelTest {

    @Test
    fun aSubscribedMoviePlaysAndAnotherAsksForAProduct() {
        signIn()
        val viewModel = MovieDetailsScreenViewModel()
        val opened = mutableListOf<PlayerNavigationEventVod>()
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.playerNavigationFlow.collect { opened += it } }

        viewModel.initContentIdentity(ContentIdentity.movie("m-4"))
        awaitMain { viewModel.pageState.value.availabilityState is WatchAvailabilityState.ReadyToWatch }
        assertEquals("Northern Lights", viewModel.pageState.value.vodInfo.name)
        viewModel.onPlayClick()
        awaitMain { opened.isNotEmpty() }
        assertEquals(ContentIdentity.movie("m-4"), opened.single().contentIdentity)

        viewModel.initContentIdentity(ContentIdentity.movie("m-2"))
        awaitMain { viewModel.pageState.value.availabilityState is WatchAvailabilityState.PurchaseRequired }
        assertEquals("Steel Rain", viewModel.pageState.value.vodInfo.name)
    }

    @Test
    fun theFavouriteButtonAddsAndRemovesTheMovie() {
        signIn()
        val viewModel = MovieDetailsScreenViewModel()
        val movie = ContentIdentity.movie("m-3")
        viewModel.initContentIdentity(movie)
        viewModel.observeFavoriteStatus(movie)
        awaitMain { viewModel.pageState.value.contentIdentity == movie } // set just after the details: the click reads it

        viewModel.onFavoriteClick()
        awaitMain { viewModel.pageState.value.favorite }
        viewModel.onFavoriteClick()
        awaitMain { !viewModel.pageState.value.favorite }
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
