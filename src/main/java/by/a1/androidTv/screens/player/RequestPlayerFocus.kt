/*
 * Requests focus for the full-size player only when it is not a mini player and does not already
 * hold focus.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

fun requestPlayerFocus(
    isMiniPlayer: Boolean,
    playerFocusRequest: FocusRequester,
    hasFocus: MutableState<Boolean>,
) {
    if (!isMiniPlayer && !hasFocus.value) {
        playerFocusRequest.requestFocus()
    }
}
