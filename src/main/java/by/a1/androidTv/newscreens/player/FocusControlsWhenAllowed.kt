/*
 * Requests focus on the player controls only when the UI state targets CONTROLS and rewind and
 * pause are allowed, waiting two frames first.
 */
package by.a1.androidTv.newscreens.player

import androidx.compose.ui.focus.FocusRequester
import by.a1.androidTv.newscreens.player.state.PlayerFocusTarget
import by.a1.androidTv.newscreens.player.state.PlayerUiState
import kotlinx.coroutines.android.awaitFrame

private suspend fun focusControlsWhenAllowed(
    uiState: PlayerUiState,
    rewindAndPausedAllowed: Boolean,
    controlsFocusRequester: FocusRequester,
) {
    if (uiState.playerFocusTarget != PlayerFocusTarget.CONTROLS || !rewindAndPausedAllowed) return

    repeat(2) { awaitFrame() }
    // Any exception from requestFocus is caught and dropped.
    runCatching { controlsFocusRequester.requestFocus() }
}
