/*
 * Decides where focus goes once playback reports progress. Visible controls take focus, and hidden
 * controls pass it to the player surface unless in mini mode.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerProgress

fun playerFocusEffect(
    playback: PlaybackState,
    progress: PlayerProgress,
    controlsFocusRequester: FocusRequester,
    controlsIconsFocusRequester: FocusRequester,
    isMiniPlayer: Boolean,
    playerFocusRequest: FocusRequester,
    showControls: State<Boolean>
) {
    // With no progress, focus is left as it is.
    if (playback.progress != null) {
        if (showControls.value) {
            // If rewind and pause are allowed, the main controls take focus; otherwise the icon
            // row does.
            if (progress.rewindAndPauseAllowed) {
                controlsFocusRequester.requestFocus()
            } else {
                controlsIconsFocusRequester.requestFocus()
            }
        } else {
            // In mini mode with hidden controls, nothing is focused.
            if (!isMiniPlayer) {
                playerFocusRequest.requestFocus()
            }
        }
    }
}
