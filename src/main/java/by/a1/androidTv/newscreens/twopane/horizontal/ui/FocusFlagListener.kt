/*
 * Adapts a focus callback so that each focus change writes whether the node is focused into the
 * shared Boolean state.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

private class FocusFlagListener(
    private val flag: MutableState<Boolean>
) : (FocusState) -> Unit {
    fun onFocusChanged(focusState: FocusState) {
        flag.value = focusState.isFocused
    }

    override operator fun invoke(focusState: FocusState) {
        onFocusChanged(focusState)
    }
}
