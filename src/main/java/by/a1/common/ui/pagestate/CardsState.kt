/*
 * Pairs a page's mutable selection state with an item-loading flag.
 */
package by.a1.common.ui.pagestate

import by.a1.common.features.selection.SelectionState

data class CardsState(
    var selectionState: SelectionState<*>,
    var isItemsLoading: Boolean,
)
