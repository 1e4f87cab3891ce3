package by.a1.common.features.viewmodels.singleCollection

import by.a1.common.awaitMain
import by.a1.common.content.cards.CardItem
import by.a1.common.signIn
import by.a1.common.content.pages.PagesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.AfterClass
import toothpick.ktp.KTP
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

/** A single-collection page lists its collection's cards and offers the collection's filters. */
@RunWith(RobolectricTestRunner::class)
class SingleCollectionViewModelTest {

    @Test
    fun thePageListsItsCollectionWithFilters() {
        signIn()
        // the main screen loads the menu, whose pages the screen reads
        CoroutineScope(Dispatchers.IO).launch {
            KTP.openRootScope().getInstance(PagesRepository::class.java).observeMenuState(MutableStateFlow(false), true).collect {}
        }
        val viewModel = SingleCollectionViewModel(SingleCollectionScreenData(pageType = CardsScreenTypes.CollectionScreen("pg-series")))
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain {
            viewModel.handleGridScroll(0..20, isNearToEnd = true, focusedIndex = 0)
            viewModel.stateHandler.content?.items.orEmpty().any { it is CardItem }
        }
        assertEquals(listOf("s-1", "s-2"), viewModel.stateHandler.content!!.items.filterIsInstance<CardItem>().map { it.cardInfo.resourceId })
        assertEquals(listOf("Genre"), viewModel.filters.value!!.groupFilters.map { it.name })
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
