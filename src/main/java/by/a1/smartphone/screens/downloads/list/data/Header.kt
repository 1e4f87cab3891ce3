/*
 * Header entry for a group of selectable items, carrying the selection-mode flag and reusing the
 * group's id as its own.
 */
package by.a1.smartphone.screens.downloads.list.data

import by.a1.common.features.selection.ItemsGroup
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.WithId

data class Header<T: WithId>(
    val itemsGroup: ItemsGroup<ItemWithSelection<T>>,
    val isSelectionMode: Boolean
) : WithId {
    override val id: String = itemsGroup.id
}
