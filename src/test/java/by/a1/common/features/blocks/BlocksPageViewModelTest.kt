package by.a1.common.features.blocks

import by.a1.common.awaitMain
import by.a1.common.content.cards.CardItem
import by.a1.common.content.pages.PagesRepository
import by.a1.common.signIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

/** Once the main screen has loaded the menu, a block page loads its blocks as they scroll into view, then the cards of its expandable collection. */
@RunWith(RobolectricTestRunner::class)
class BlocksPageViewModelTest {

    @Test
    fun theMoviesPageShowsItsBlocksAndThenAllMovies() {
        signIn()
        // the main screen loads the menu, whose pages the block pages read
        val menu = CoroutineScope(Dispatchers.IO).launch {
            KTP.openRootScope().getInstance(PagesRepository::class.java).observeMenuState(MutableStateFlow(false), true).collect {}
        }
        val viewModel = BlocksPageViewModel(pageId = "pg-movies")
        viewModel.stateHandler.collectStateIfNeeded()
        fun cards() = viewModel.stateHandler.content?.items?.takeIf { !it.isLoading }?.items.orEmpty().filterIsInstance<CardItem>()
        awaitMain {
            viewModel.onScroll(0..20, isNearToEnd = true)
            cards().isNotEmpty()
        }
        assertEquals("col-movies", viewModel.stateHandler.content!!.collection?.id)
        // "All movies": every movie of the stand-in's catalogue
        assertEquals(listOf("m-1", "m-2", "m-3", "m-4", "m-5", "m-6"), cards().map { it.cardInfo.resourceId })
        menu.cancel()
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
