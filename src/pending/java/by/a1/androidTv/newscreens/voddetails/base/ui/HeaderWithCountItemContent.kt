package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Encapsulates the logic for rendering the header with count content item in a LazyVerticalGrid.
 *
 */
private class HeaderWithCountItemContent(
    private val title: String,
    private val count: Int?
) {
    /**
     * A null count is passed through unchanged to the header.
     */
    @Composable
    fun LazyGridItemScope.renderHeaderWithCount() {
        VodHeaderWithCount(
            title = title,
            count = count
        )
    }
}
