package by.a1.common.features.viewmodels.cardCollection

import by.a1.common.awaitMain
import by.a1.common.content.CardsContext
import by.a1.common.signIn
import by.a1.common.utils.MayOfflineOrLoading
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import toothpick.ktp.KTP

@RunWith(RobolectricTestRunner::class)
class CollectionViewModelTest {

    private fun open(collectionId: String): CollectionViewModel {
        signIn()
        val viewModel = CollectionViewModel(CardsContext.CollectionId(collectionId), null, KTP.openRootScope().openSubScope(CollectionViewModel::class))
        viewModel.stateHandler.collectStateIfNeeded()
        awaitMain {
            viewModel.onScroll(0..20, isNearToEnd = true, focusedIndex = 0)
            viewModel.stateHandler.content?.cardsListState?.items.orEmpty().isNotEmpty()
        }
        return viewModel
    }

    /** A collection opens with its name and cards. */
    @Test
    fun aCollectionShowsItsCards() {
        val state = open("col-movies").stateHandler.content!!
        assertEquals("All movies", state.collection.name)
        assertEquals("m-1", state.cardsListState.items.first().cardInfo.resourceId)
    }

    /** The preview count the filters dialog shows: nothing is counted without a group pick, a pick is counted, and the last one is kept. */
    @Test
    fun theFiltersDialogPreviewsTheCount() {
        val viewModel = open("col-movies")
        val filters = viewModel.filters.value!!
        val genre = filters.groupFilters.single { it.name == "Genre" }
        val action = filters.onGroupOptionClick(genre, genre.options.single { it.value == "g-action" })
        val counts = runBlocking { viewModel.previewFilterResultCount(flowOf(filters, action)).toList() }
        assertEquals(listOf(null, "loading", 2), counts.map { if (it is MayOfflineOrLoading.Content) it.content else "loading" })
        assertEquals(action, viewModel.intermediateFilters)
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
