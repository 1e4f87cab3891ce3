/*
 * Two-argument callback that ignores isSelected and always asks the view model's delete-items use
 * case to select the card's id.
 */
package com.talnemex.smartphone.screens.downloads.list.completedSeries

import com.talnemex.difflist.DiffListItem

internal class SelectionToggleHandler(
    private val fragment: DownloadsCompletedSeriesFragment,
) : Function2<DiffListItem, Boolean, Unit> {
    override fun invoke(
        card: DiffListItem,
        isSelected: Boolean,
    ) {
        fragment.viewModel.deleteItemsUseCase.selectItem(card.id)
    }
}
