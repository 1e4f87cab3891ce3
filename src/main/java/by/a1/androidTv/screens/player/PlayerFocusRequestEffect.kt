/*
 * Gives focus to the full player, or for the mini player opens the all-state dialog and clears any
 * pending close request.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

@Composable
fun PlayerFocusRequestEffect(
    isMiniPlayer: Boolean,
    playerFocusRequest: FocusRequester,
    showAllStateDialog: MutableState<Boolean>,
    needCloseDialog: MutableState<Boolean>,
) {
    // Reruns whenever the requester or the mini-player flag changes.
    LaunchedEffect(playerFocusRequest, isMiniPlayer) {
        if (!isMiniPlayer) {
            playerFocusRequest.requestFocus()
        } else {
            showAllStateDialog.value = true
            // Clearing the flag means PlayerCloseDialog finds it false and does not request a
            // close.
            if (needCloseDialog.value) {
                needCloseDialog.value = false
            }
        }
    }
}
