/*
 * Drives a DeleteActionModeCallback from a SelectionState. Entering selection mode starts the
 * action mode with a plural "n items chosen" title, and leaving it finishes the mode. Later
 * changes while the mode is started only update the title.
 */
package by.a1.smartphone.util

import android.view.View
import by.a1.common.features.selection.SelectionState
import by.a1.common.features.selection.selectedAmount
import by.a1.smartphone.R

fun DeleteActionModeCallback.setState(
    view: View?,
    selectionState: SelectionState<*>
) {
    val title = view?.resources?.getQuantityString(
        R.plurals.n_items_chosen,
        selectionState.selectedAmount,
        selectionState.selectedAmount
    )
    // With a null view the mode is not started and title is null, so in selection mode the else
    // branch does nothing.
    if (selectionState.isSelectionMode && !started && view != null) {
        startActionMode(view, R.menu.action_mode_delete_menu, title)
    } else if (!selectionState.isSelectionMode) {
        finishActionMode()
    } else {
        title?.let { setTitle(it) }
    }
}
