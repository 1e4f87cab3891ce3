/*
 * Shows one quick filter from a CollectionFiltersItem as a chip. It works out whether the chip is
 * at the focused row position and passes focus and selection down to the label.
 */
package by.a1.androidTv.screens.base

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import by.a1.androidTv.screens.base.views.Chip
import by.a1.common.content.filters.items.CollectionFiltersItem

@Composable
internal fun LazyItemScope.FilterChipItem(
    filters: CollectionFiltersItem,
    isFocused: Boolean,
    currentFilterIndex: Int,
    filtersHasGroups: Boolean,
    quickIndex: Int
) {
    // quickIndex is expected to be a valid position in quickFilters.
    val quickFilter = filters.quickFilters[quickIndex]
    // Quick filters come after the expand item and, when present, the clear item
    val isItemFocused = isFocused &&
            currentFilterIndex == 1 + quickIndex +
            when {
                // Example: with a quick selection, quickIndex 0 maps to row index 2; with neither
                // a selection nor groups it maps to row index 1.
                filters.hasQuickSelection() || filtersHasGroups -> 1
                else -> 0
            }
    val isSelected = quickFilter.isSelected
    // The chip is always enabled here; only focus and selection vary.
    Chip(
        modifier = Modifier,
        isItemFocused = isItemFocused, isSelected = isSelected,
        isEnabled = true,
    ) {
        FilterChipLabel(
            filter = quickFilter,
            isItemFocused = isItemFocused, isSelected = isSelected,
        )
    }
}
