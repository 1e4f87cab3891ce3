package by.a1.smartphone.features.filters.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import by.a1.smartphone.composable.filters.FiltersRow
import by.a1.smartphone.features.filters.dialog.FiltersDialogFragment.FilterDialogParent
import by.a1.smartphone.util.view.showDialog

/**
 * The filters row of a screen that hosts the dialog: quick filters toggle at once, the group
 * button opens the dialog with the applied filters, and clearing drops every selection. Nothing is
 * drawn before the screen's filters are loaded.
 */
@Composable
internal fun FilterDialogParentContent(parent: FilterDialogParent) {
    val viewModel = parent.filterableVM ?: return
    val filtersItem = viewModel.filters.collectAsState().value ?: return

    FiltersRow(
        state = filtersItem,
        onGroupFiltersClicked = {
            parent.fragment.showDialog(FiltersDialogFragment.newInstance(filtersItem), FiltersDialogFragment.FILTERS_TAG)
        },
        onFilterClicked = { viewModel.applyFiltersItem(filtersItem.onQuickFilterClick(it.id)) },
        onClearSelection = { viewModel.applyFiltersItem(filtersItem.clearSelection()) },
    )
}
