/*
 * Renders the page title as a grid item at the given width.
 */
package by.a1.androidTv.newscreens.newcollections.base

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState

internal class BaseCollectionPageTitleItem(
    private val width: Dp,
    private val pageState: BaseCollectionPageState,
) {
    @Composable
    fun LazyGridItemScope.renderTitleItem() {
        // A null title becomes an empty string through orEmpty, so the title composable is still
        // called and always receives non-null text.
        recomposeCollectionPageTitle(
            modifier = Modifier.width(width),
            title = pageState.title.orEmpty(),
        )
    }
}
