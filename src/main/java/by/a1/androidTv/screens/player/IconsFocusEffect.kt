/*
 * Focuses the control icons on each call while controls are shown, without a pending-request flag.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

fun iconsFocusEffect(controlsIconsFocusRequester: FocusRequester, showControls: State<Boolean>) {
    if (showControls.value) {
        controlsIconsFocusRequester.requestFocus()
    }
}
