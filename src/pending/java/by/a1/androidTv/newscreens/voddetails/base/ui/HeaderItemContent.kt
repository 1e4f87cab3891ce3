package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Encapsulates the logic for rendering the header content item in a LazyVerticalGrid.
 *
 */
private class HeaderItemContent(private val title: String) {
    /**
     * The title is fixed when this is built and is not read from UI state.
     */
    @Composable
    fun LazyGridItemScope.renderHeader() {
        VodHeader(title = title)
    }
}
