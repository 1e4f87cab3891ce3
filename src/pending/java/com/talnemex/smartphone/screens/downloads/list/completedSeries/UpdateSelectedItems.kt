/*
 * Select-all callback that passes every item id in the list state to the use case. shouldAdd is
 * true unless isAllSelected reports that all items are already selected.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import selection.ListState
import selection.isAllSelected

internal class UpdateSelectedItems(
    private val fragment: DownloadsCompletedSeriesFragment,
) : Function1<ListState<*>, Unit> {
    override fun invoke(it: ListState<*>) {
        fragment.viewModel.deleteItemsUseCase.selectIds(
            showIds = it.value.items.map { it.id },
            shouldAdd = !it.isAllSelected(),
        )
    }
}
