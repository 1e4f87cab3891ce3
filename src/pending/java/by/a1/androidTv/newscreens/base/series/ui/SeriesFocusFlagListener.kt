/*
 * Passes each focus change's isFocused flag, together with the held MutableState, to
 * updateFocusFlag for a season chip.
 */
package by.a1.androidTv.newscreens.base.series.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class SeriesFocusFlagListener(
    private val focusState: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        updateFocusFlag(focusState, it.isFocused)
    }
}
