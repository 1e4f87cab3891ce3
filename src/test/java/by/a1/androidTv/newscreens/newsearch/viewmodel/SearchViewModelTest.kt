package by.a1.androidTv.newscreens.newsearch.viewmodel

import android.app.SearchManager
import android.net.Uri
import by.a1.androidTv.AndroidTvApplication
import by.a1.androidTv.TvTestRunner
import by.a1.androidTv.newscreens.newsearch.data.SearchMode
import by.a1.common.awaitMain
import by.a1.common.signIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import java.util.concurrent.Executors

/**
 * On the TV search page typing suggests the matching titles; submitting shows the result cards. The
 * system's global search reaches the TV manifest's provider.
 */
@RunWith(TvTestRunner::class)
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

    /** The global search's rows take one movie, series and channel a row, each opening its deep link. */
    @Test
    fun theGlobalSearchJoinsMoviesSeriesAndChannels() {
        val uri = Uri.parse("content://${RuntimeEnvironment.getApplication().packageName}/${SearchManager.SUGGEST_URI_PATH_QUERY}?limit=3")
        // the system asks from a binder thread, while the provider's search answers on the main thread
        val rows = Executors.newSingleThreadExecutor().submit<List<List<String>>> {
            RuntimeEnvironment.getApplication().contentResolver.query(uri, null, " ?", arrayOf("st"), null)!!.use { c ->
                generateSequence { if (c.moveToNext()) listOf(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                    SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID).map { c.getString(c.getColumnIndexOrThrow(it)) } else null }.toList()
            }
        }
        awaitMain { rows.isDone }
        assertEquals(setOf(listOf("Steel Rain", "rosing://movies", "m-2?without_task_stack=true"),
            listOf("Quiet Town", "rosing://series", "s-1?without_task_stack=true"),
            listOf("First Channel", "rosing://channels", "ch-1?without_task_stack=true")), rows.get().toSet())
    }

    companion object {
        private var backend: StubBackend? = null

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StubBackend.start(18080) }

        @JvmStatic @AfterClass
        fun stopBackend() { backend?.stop() }
    }
}
