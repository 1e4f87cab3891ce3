package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Encapsulates the logic for rendering the VOD details list in a LazyVerticalGrid.
 *
 */
private class ListItemContent(
    private val spacing: Dp,
    private val items: List<Any>
) {
    /**
     * Items are untyped and passed through as given, with one spacing below the section.
     */
    @Composable
    fun LazyGridItemScope.renderList() {
        VodListSection(
            modifier = Modifier.padding(bottom = spacing),
            items = items
        )
    }
}
