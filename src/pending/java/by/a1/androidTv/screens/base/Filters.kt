/*
 * Renders a horizontal filter bar for a collection and a full-screen dialog for editing group
 * filters. Filters builds a LazyRow with an expand item, a clear item shown only when a quick or
 * group selection exists, and one item per quick filter. While the caller-owned
 * showGroupFiltersDialog flag is true, it also shows GroupFiltersDialog. The dialog edits a
 * remembered filters value; option picks and Clean only replace that state, and the view model
 * receives it when Apply is pressed. A nested dialog opens for whichever options group is held in
 * filterDetailsDialogContentState.
 */
package by.a1.androidTv.screens.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.views.Button
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.base.views.Title
import by.a1.androidTv.screens.main.GroupFilterDetails
import by.a1.common.composable.Dimens
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.features.filters.viewmodel.FilterableViewModel

private const val optionsInColumnCount = 5
@Composable
fun Filters(
    filters: CollectionFiltersItem,
    expanded: Boolean,
    scrollOffset: Int,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(bottom = 12.dp),
    showGroupFiltersDialog: MutableState<Boolean>,
    viewModel: FilterableViewModel,
) {
    val textHeight = Dimens.dimen36dp
    // The same list state drives the LazyRow and is handed to EnableScroll, so both act on one
    // scroll position.
    val listState = rememberLazyListState()

    // Computed once per composition and used in three places: the expand item, the clear-item
    // condition and every quick filter item.
    val hasGroupSelection = filters.hasGroupSelection()
    LazyRow(
        modifier = modifier,
        state = listState,
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(key = "expand_filters") {
            ExpandFiltersItem(
                expanded = expanded,
                scrollOffset = scrollOffset,
                textHeight = textHeight,
                hasGroupSelection = hasGroupSelection
            )
        }
        // With no quick and no group selection the row holds only the expand item followed by the
        // quick filters.
        if (filters.hasQuickSelection() || hasGroupSelection) {
            item(key = "clear") {
                ClearFilterItem(expanded, scrollOffset, textHeight)
            }
        }
        items(filters.quickFilters.size) { index ->
            QuickFilterItem(index, filters, expanded, scrollOffset, hasGroupSelection)
        }
    }
    // The caller owns this flag; dismissing the dialog sets it back to false, which removes the
    // dialog on the next composition.
    if (showGroupFiltersDialog.value) {
        GroupFiltersDialog(
            onDismiss = {
                showGroupFiltersDialog.value = false
            },
            filters = filters,
            viewModel = viewModel,
        )
    }
    EnableScroll(
        listState = listState,
        scrollOffset = scrollOffset,
    )
}

@Composable
fun GroupFiltersDialog(
    onDismiss: () -> Unit,
    filters: CollectionFiltersItem,
    viewModel: FilterableViewModel
) {
    // remember has no key, so the filters passed when the dialog first composes are kept; later
    // changes to the parameter are ignored while it stays open.
    val filtersListItemState: MutableState<CollectionFiltersItem> = remember {
        mutableStateOf(filters)
    }
    // Null means no details dialog; a non-null group opens the nested dialog further down.
    val filterDetailsDialogContentState: MutableState<CollectionFilter.OptionsGroup?> =
        remember {
            mutableStateOf(null)
        }
    FullScreenDialog(
        dismissOnBackPress = true,
        onDismiss = onDismiss
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(Dimens.dimen40dp)) {
            Title(stringResource(id = R.string.filters), Modifier)
            LazyRow(
                modifier = Modifier.padding(top = Dimens.dimen36dp),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dimen40dp)
            ) {
                // The count is read from the edited state, so a replaced filters value updates the
                // row.
                items(filtersListItemState.value.groupFilters.size) { index ->
                    GroupFilterItem(index, filtersListItemState, filterDetailsDialogContentState)
                }
            }
            Row(
                modifier = Modifier
                    .padding(top = Dimens.dimen50dp)
                    .align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dimen20dp)
            ) {
                Button(
                    text = stringResource(id = R.string.apply),
                    modifier = Modifier.width(Dimens.dimen200dp),
                ) {
                    // The view model receives the edited value before the dialog closes;
                    // dismissing without Apply discards all edits.
                    viewModel.applyFiltersItem(filtersListItemState.value)
                    onDismiss()
                }
                Button(
                    text = stringResource(id = R.string.clean),
                    modifier = Modifier.width(Dimens.dimen200dp),
                ) {
                    // Only the local state is cleared here; the view model sees the result only
                    // after Apply.
                    filtersListItemState.value =
                        filtersListItemState.value.clearSelection(dropRequiredFilters = false)
                }
            }
        }
    }

    filterDetailsDialogContentState.value?.let { groupFilter ->
        FullScreenDialog(
            dismissOnBackPress = true,
            onDismiss = {
                filterDetailsDialogContentState.value = null
            },
        ) {
            // Each option click replaces the edited state with applyGroupOption for the group
            // captured when this dialog opened, so picks build on one another.
            GroupFilterDetails(
                group = groupFilter,
                onOptionClick = {
                    filtersListItemState.value =
                        filtersListItemState.value.applyGroupOption(groupFilter, it)
                },
                onDismiss = { filterDetailsDialogContentState.value = null },
            )
        }
    }
}
