package by.a1.common.features.search

import by.a1.common.awaitMain
import by.a1.common.content.cards.CardItem
import by.a1.common.signIn
import by.a1.smartphone.screens.main.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend

/** Typing suggests the matching titles from the server; submitting the query loads the result cards. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    @Test
    fun typingSuggestsAndSubmittingFindsCards() {
        signIn()
        val viewModel = SearchViewModel(pageId = null, searchCategoryType = MainActivity::class.qualifiedName!!)
        viewModel.stateHandler.collectStateIfNeeded()

        viewModel.onQueryChanged("steel")
        awaitMain { viewModel.stateHandler.content?.suggestions.orEmpty().isNotEmpty() }
        assertEquals(listOf("Steel Rain"), viewModel.stateHandler.content!!.suggestions.map { it.value })

        // before any query the list holds the recommended cards; the submitted query's loaded list replaces them
        viewModel.onQuerySubmitted("steel")
        awaitMain {
            viewModel.handleScrollNearToEnd()
            viewModel.stateHandler.content?.let { it.submittedQuery == "steel" && !it.items.isLoading } == true
        }
        assertEquals(listOf("Steel Rain"), viewModel.stateHandler.content!!.items.items.filterIsInstance<CardItem>().map { it.cardInfo.title })
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
