/*
 * Sets whether the all-state dialog is shown from the current content and overlay state: trailers
 * never show it, and other content shows it whenever it is not ready to watch.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.features.player.PlayerOverlayScreenState

@Composable
fun PlayerAllStateDialog(
    contentIdentity: State<ContentIdentity>,
    showAllStateDialog: MutableState<Boolean>,
    state: State<PlayerOverlayScreenState>,
) {
    // Keyed on both current values, so it re-evaluates whenever the content identity or the
    // overlay state changes.
    LaunchedEffect(contentIdentity.value, state.value) {
        if (contentIdentity.value.type == ContentType.TRAILER) {
            showAllStateDialog.value = false
        } else {
            val readyToWatch = state.value.contentWithAvailabilityState.watchAvailability is WatchAvailabilityState.ReadyToWatch
            // Any availability other than ReadyToWatch sets the flag to true.
            showAllStateDialog.value = !readyToWatch
        }
    }
}
