/*
 * Screen state pairing a possibly null series title with the selection state over groups of
 * selectable, id-bearing items.
 */
package by.a1.smartphone.screens.downloads.list.completedSeries

import by.a1.common.features.selection.ItemsGroup
import by.a1.common.features.selection.SelectionState
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.WithId

data class DownloadsCompletedSeriesState(
    val seriesTitle: String?,
    val selectionState: SelectionState<ItemsGroup<ItemWithSelection<WithId>>>
)
