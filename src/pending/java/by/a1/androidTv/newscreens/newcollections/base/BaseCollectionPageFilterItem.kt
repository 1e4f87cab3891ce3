/*
 * Renders the filters row as a grid item. It passes the focus scope, filter state and width
 * through, and routes filter index changes to the view model.
 */
package by.a1.androidTv.newscreens.newcollections.base

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionFiltersUiState
import by.a1.androidTv.newscreens.newcollections.base.viewmodel.BaseCollectionPageViewModel

internal class BaseCollectionPageFilterItem(
    private val focusScope: TvFocusScope,
    private val filtersState: BaseCollectionFiltersUiState,
    private val width: Dp,
    private val viewModel: BaseCollectionPageViewModel,
) {
    @Composable
    fun LazyGridItemScope.renderFilterItem() {
        // Remembered per view model, so the same lambda instance is handed to each recomposition
        // until the view model changes.
        val onFilterIndexChanged = remember(viewModel) { { index: Int -> viewModel.updateSelectedFilterIndex(index) } }

        // A bare Modifier is passed, so no layout or focus modifiers are added at this level.
        recomposeCollectionPageFiltersScope(
            modifier = Modifier,
            focusScope = focusScope,
            filtersState = filtersState,
            width = width,
            onFilterIndexChanged = onFilterIndexChanged,
        )
    }
}
