/*
 * Passes each focus change's isFocused flag, together with the held MutableState, to
 * storeFocusFlag for the non-highlighted episode card.
 */
package by.a1.androidTv.newscreens.base.series.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class EpisodeFocusFlagListenerAlt(
    private val focusState: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        storeFocusFlag(focusState, it.isFocused)
    }
}
