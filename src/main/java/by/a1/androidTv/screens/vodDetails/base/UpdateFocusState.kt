/*
 * Focus-change callback that copies whether this element or any child holds focus into a shared
 * Boolean state.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class UpdateFocusState(
    private val isFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {

    override fun invoke(focusState: FocusState) {
        isFocused.value = focusState.hasFocus
    }
}
