/*
 * Lazy grid item that shows the search input box. It reads the query from a snapshot of the page
 * state on each composition and draws it at the font size fixed when the item was built.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import by.a1.androidTv.newscreens.newsearch.viewmodel.SearchPageState

private class SearchInputBoxItem(
    private val fontSize: Float,
    private val state: State<SearchPageState>,
) {
    @Composable
    fun composeFullWidthItem(scope: LazyGridItemScope) = scope.run {
        showSearchInputBox(searchPageStateSnapshot(state).query, fontSize)
    }
}
