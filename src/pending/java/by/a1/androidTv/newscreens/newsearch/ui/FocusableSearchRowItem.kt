/*
 * Lazy grid item that draws the search filter row. On each composition it takes a snapshot of the
 * page state, asks the view model for the filters that belong to the selected filter, and passes
 * them to showSearchFilters together with the stored focus scope and focus flag.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.newsearch.viewmodel.SearchPageState
import by.a1.androidTv.newscreens.newsearch.viewmodel.SearchViewModel

private class FocusableSearchRowItem(
    private val scope: TvFocusScope,
    private val viewModel: SearchViewModel,
    private val hasFocus: Boolean,
    private val state: State<SearchPageState>,
) {
    @Composable
    fun composeFocusableSearchRow(scope: LazyGridItemScope) = scope.run {
        // This local shadows the State property, so below this point state means the snapshot
        // value, not the State holder.
        val state = searchPageStateSnapshot(state)

        // The focus scope is qualified with this@FocusableSearchRowItem because the
        // LazyGridItemScope parameter, also named scope, shadows the property inside run.
        showSearchFilters(
            scope = this@FocusableSearchRowItem.scope,
            items = viewModel.filtersFor(state.selectedFilter),
            hasFocus = hasFocus,
        )
    }
}
