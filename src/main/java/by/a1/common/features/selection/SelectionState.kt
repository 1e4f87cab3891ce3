/*
 * Groups for a list, plus whether selection mode is on and allowed.
 */
package by.a1.common.features.selection

import by.a1.common.features.difflist.WithId

data class SelectionState<T: WithId>(
    val groups: List<T>,
    val isSelectionMode: Boolean,
    val isSelectionAllowed: Boolean
)
