/*
 * Tracks a mutable set of selected ids and a selection-mode flag, and turns them into Selection
 * snapshots for the given groups. Each mutator changes that shared state and then calls
 * changes.a(Unit). invoke maps every value from changes, plus one extra at start, to a fresh
 * Selection. submitSelection hands the chosen ids to the callback from setCallback and leaves
 * selection mode, so setCallback must run first or the ids are dropped.
 */
package com.talnemex.common.features.selection

import com.talnemex.common.utils.FlowFactory
import com.talnemex.difflist.DiffListItem
import com.talnemex.difflist.SelectableItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import toothpick.InjectConstructor

@InjectConstructor
class SelectionUseCase<Item : DiffListItem> {
    private val selectedIds = mutableSetOf<String>()
    private val changes: j_2<Unit> = FlowFactory.createEventFlow()
    private var onSelectionChanged: ((List<String>) -> Unit)? = null
    /**
     * True while selection mode is on: set by selectItem, cleared by clearSelection. It does not
     * mean every item is selected.
     */
    private var allSelected = false

    fun submitSelection() {
        // Copied before clearSelection empties the set, so the callback still gets the ids.
        val selectedIds = selectedIds.toList()
        clearSelection()
        onSelectionChanged?.invoke(selectedIds)
    }

    operator fun invoke(
        groups: List<SelectionGroup<Item>>,
        isAvailable: Boolean
    ): Flow<Selection<Item>> = changes
        // Emit once on start so the first state is produced without waiting for a change
        .onStart { emit(Unit) }
        .map {
            Selection(
                groups = groups.map {
                    SelectionGroup(
                        id = it.id,
                        title = it.title,
                        items = it.items.map {
                            // With mode on and selectedIds {"a"}, item "a" gets true and "b" gets
                            // false. With mode off, every item gets null.
                            SelectableItem(
                                it,
                                // No selection state outside of selection mode
                                if (allSelected) selectedIds.contains(it.id) else null
                            )
                        }
                    )
                },
                active = allSelected,
                isAvailable = isAvailable
            )
        }

    /**
     * Duplicate ids collapse in the set, and removing absent ids does nothing. Selection mode is
     * left unchanged.
     */
    fun updateSelection(ids: List<String>, selected: Boolean) {
        if (selected) {
            selectedIds.addAll(ids)
        } else selectedIds.removeAll(ids)
        changes.a(Unit)
    }

    fun setCallback(callback: (List<String>) -> Unit) {
        onSelectionChanged = callback
    }

    /**
     * A null id still turns on selection mode, with nothing added.
     */
    fun selectItem(id: String?) {
        allSelected = true
        id?.let { selectedIds.add(it) }
        changes.a(Unit)
    }

    fun clearSelection() {
        selectedIds.clear()
        allSelected = false
        changes.a(Unit)
    }

    /**
     * Flips only this id and does not turn on selection mode.
     */
    fun toggleSelection(id: String) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
        } else selectedIds.add(id)
        changes.a(Unit)
    }
}
