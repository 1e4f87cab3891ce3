package by.a1.androidTv.newscreens.newsearch.viewmodel

import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.newscreens.newsearch.data.SearchMode
import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.StubBackend

/** T-18: on the TV search page typing suggests the matching titles; submitting shows the result cards. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidTvApplication::class)
class SearchViewModelTest {

    @Test
    fun typingSuggestsAndSubmittingShowsResults() {
        signIn()
        val viewModel = SearchViewModel("pg-search")
        val state = viewModel.uiState
        viewModel.setSearchText("steel")
        viewModel.onSearchTextChanged("steel")
        awaitMain { !state.value.isSuggestionsLoading && state.value.suggestions.isNotEmpty() }
        assertEquals(listOf("Steel Rain"), state.value.suggestions.map { it.value })

        viewModel.onSearchSubmit()
        awaitMain { state.value.mode == SearchMode.RESULTS && !state.value.isResultsLoading && state.value.resultCards.isNotEmpty() }
        assertEquals(listOf("movies.m-2"), state.value.resultCards.map { it.id })
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
