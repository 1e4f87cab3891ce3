/*
 * Moves focus to the control icons when controls are shown, a focus request is pending and the
 * player is not in mini mode.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

fun controlsIconsFocusEffect(
    requestControlsIconsFocus: MutableState<Boolean>,
    isMiniPlayer: Boolean,
    controlsIconsFocusRequester: FocusRequester,
    showControls: State<Boolean>
) {
    if (showControls.value && requestControlsIconsFocus.value && !isMiniPlayer) {
        // The flag is cleared first, so one pending request causes only one focus change.
        requestControlsIconsFocus.value = false
        controlsIconsFocusRequester.requestFocus()
    }
}
