/*
 * Shows the content's rating and duration text, both taken from uiState, as one grid item with two
 * spacing units of bottom padding.
 */
package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Encapsulates the logic for rendering the rating row content item in a LazyVerticalGrid.
 *
 */
private class RatingRowItemContent(
    private val spacing: Dp,
    private val uiState: State<VodDetailsUiState>
) {
    @Composable
    fun LazyGridItemScope.renderRatingRow() {
        // Both values are read from uiState.value during composition, so a new state reaching this
        // State redraws the row.
        VodRatingRow(
            modifier = Modifier.padding(bottom = spacing * 2),
            rating = uiState.value.contentDetails.ratingItem,
            duration = uiState.value.contentDetails.durationText
        )
    }
}
