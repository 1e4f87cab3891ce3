/*
 * Draws the quick-filter row for the parent's filter controller, wiring its open-dialog, select
 * and clear callbacks.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import by.a1.smartphone.composable.filters.FiltersRow
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment.FilterDialogParent

@Composable
internal fun FilterDialogContent(parent: FilterDialogParent) {
    val viewModel = parent.filterController ?: return
    // Renders nothing while the controller or its current filters value is null; collectAsState
    // recomposes this when the StateFlow emits a new value.
    val filtersItem = viewModel.filters.collectAsState().value ?: return

    FiltersRow(
        quickFilters = filtersItem,
        openFiltersDialog = ShowFilterTagDialog(parent, filtersItem),
        selectQuickFilter = SelectQuickFilter(viewModel),
        clearFilters = ClearCollectionFilters(viewModel)
    )
}
