/*
 * Renders the collection's filter row only when filter data exists, handing Filters the current
 * filter index, focus flag, dialog flag and view model. A layout modifier widens the row's
 * measuring constraints by twice the horizontal padding so it runs across the page's padding,
 * while its own 40.dp content padding keeps the items inset.
 */
package by.a1.androidTv.screens.main

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset

import by.a1.androidTv.screens.base.Filters
import by.a1.common.composable.Dimens
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.features.filters.viewmodel.FilterableViewModel

@Suppress("FunctionName")
internal class SingleCollectionFiltersContent(
    private val filters: CollectionFiltersItem?,
    private val isFocusedItem: Boolean,
    private val showGroupFiltersDialog: MutableState<Boolean>,
    private val viewModel: FilterableViewModel,
    private val currentFilterIndex: MutableIntState
) {
    @Composable
    fun Content() {
        filters?.let { filtersValue ->
            val density = LocalDensity.current
            // Constraints are in pixels, so the dp padding is rounded to whole pixels; for example
            // 40.dp at density 2.0 gives 80, so the maximum width grows by 160.
            val horizontalPaddingPx = with(density) { horizontalPadding.roundToPx() }
            Filters(
                filters = filtersValue,
                isFocusedItem = isFocusedItem,
                currentFilterIndex = currentFilterIndex.intValue,
                // Measure wider than the parent allows so the filters row spans the page's horizontal padding
                modifier = Modifier.layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints.offset(horizontal = horizontalPaddingPx * 2))
                    // Reporting the widened size makes Compose centre the oversized node over its
                    // original slot, so placing at 0,0 leaves it overhanging one padding width on
                    // each side.
                    layout(placeable.width, placeable.height) {
                        placeable.placeRelative(0, 0)
                    }
                },
                contentPadding = PaddingValues(
                    start = Dimens.dimen40dp,
                    end = Dimens.dimen40dp,
                    top = 0.dp,
                    bottom = Dimens.dimen12dp
                ),
                showGroupFiltersDialog = showGroupFiltersDialog,
                viewModel = viewModel
            )
        }
    }
}
