/*
 * Lazy grid item that draws the page title, taken from a snapshot of the search page state on each
 * composition, in the theme's large title style.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.newsearch.viewmodel.SearchPageState

private class TitleTextItem(private val state: State<SearchPageState>) {
    @Composable
    fun composeTitleText(scope: LazyGridItemScope) = scope.run {
        // copy keeps every other attribute of titleLarge and overrides only the font weight, which
        // it sets to bold.
        Text(
            text = searchPageStateSnapshot(state).title,
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
        )
    }
}
