/*
 * Shows the collection page title composable with a fixed string resource and the configured
 * height, inside a lazy grid item.
 */
package by.a1.androidTv.newscreens.newcollections.base

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.R

class CollectionPageLoadingTitleItem(
    private val height: Dp,
) {

    @Composable
    fun LazyGridItemScope.renderLoadingItem() {
        // The height comes from the constructor, and the text is always the R.string.I resource,
        // never a title taken from page data.
        RecomposeCollectionPageTitle(
            modifier = Modifier.Companion.height(height),
            title = stringResource(R.string.I)
        )
    }
}
