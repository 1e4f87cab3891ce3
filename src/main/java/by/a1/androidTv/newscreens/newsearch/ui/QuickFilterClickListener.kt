/*
 * Turns a quick-filter click into a new filter set. It reads the current filters from the view
 * model's UI state at click time, lets onQuickFilterClick derive the updated set from the clicked
 * filter's id, and passes the result to applyFilters.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import by.a1.androidTv.newscreens.newsearch.viewmodel.SearchViewModel
import by.a1.common.content.filters.items.CollectionFilter

private class QuickFilterClickListener(
    private val viewModel: SearchViewModel,
) : (CollectionFilter.Quick) -> Unit {
    override fun invoke(quick: CollectionFilter.Quick) {
        viewModel.applyFilters(viewModel.uiState.value.filters.onQuickFilterClick(quick.id))
    }
}
