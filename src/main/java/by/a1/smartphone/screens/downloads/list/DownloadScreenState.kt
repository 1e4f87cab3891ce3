/*
 * Holds the downloads screen state as a single selection state over groups of selectable,
 * id-bearing items.
 */
package by.a1.smartphone.screens.downloads.list

import by.a1.common.features.selection.ItemsGroup
import by.a1.common.features.selection.SelectionState
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.WithId

data class DownloadScreenState(
    val selectionState: SelectionState<ItemsGroup<ItemWithSelection<WithId>>>
)
