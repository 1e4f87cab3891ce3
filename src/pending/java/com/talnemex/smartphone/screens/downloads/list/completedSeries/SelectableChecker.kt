package com.talnemex.smartphone.screens.downloads.list.completedSeries

import com.talnemex.difflist.DiffListItem

internal class SelectableChecker(
    private val fragment: DownloadsCompletedSeriesFragment,
) : Function1<DiffListItem, Boolean> {
    // Toggles the item only while selection is enabled and not full; returns whether it did.
    override fun invoke(it: DiffListItem): Boolean {
        // A null state gives false, but a state of any other type throws ClassCastException.
        val selection = (fragment.viewModel.stateHandler.value as DownloadsCompletedSeriesState?)?.selection
        return if (selection != null && selection.isEnabled && !selection.isFull) {
            fragment.viewModel.deleteItemsUseCase.toggleSelection(it.id)
            true
        } else {
            false
        }
    }
}
