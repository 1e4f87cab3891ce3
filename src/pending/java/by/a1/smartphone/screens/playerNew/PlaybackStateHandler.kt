package by.a1.smartphone.screens.playerNew

import android.util.Log
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.screens.playerNew.state.PlayerError

/** Handles playback state logic and business rules */
internal class PlaybackStateHandler(
    private val viewModel: NewPlayerViewModel
) {
    suspend fun handle(
        state: MediaPlayerState
    ) {
        // Content queued before connection loads on the first connected state, then is cleared so
        // it loads only once.
        if (state.isConnected && viewModel.pendingPlayableContent != null) {
            viewModel.loadAndPlayContent(viewModel.pendingPlayableContent!!)
            viewModel.pendingPlayableContent = null
        }

        // During auto-restore, hasContent becomes true once media appears; it is never reset here.
        if (!viewModel._hasContent.value && viewModel.playerSessionManager.argumentsForAutoRestore != null) {
            if (state.hasMedia) {
                viewModel._hasContent.value = true
            }
        }

        // Track when actual playback starts (state 3 with hasMedia)
        if (state.hasMedia && state.playbackState == 3) {
            viewModel.hasStartedPlayback = true
        }

        // A pending seek waits for a ready state and is cleared after being applied once.
        viewModel.pendingSeekPositionMs?.let { seekPos ->
            if (state.isReady) {
                viewModel.playbackController.seekTo(seekPos)
                viewModel.pendingSeekPositionMs = null
            }
        }

        // Check if player should be automatically closed using extensions
        val shouldClose = with(viewModel) { state.shouldAutoDismiss() }

        // Debug log for auto-dismiss decision
        Log.d(
            "NewPlayerViewModel",
            "setupPlaybackObserver: playbackState=${state.playbackState}, " +
                "hasMedia=${state.hasMedia}, shouldAutoClose=$shouldClose"
        )

        if (shouldClose) {
            Log.d("NewPlayerViewModel", "setupPlaybackObserver: calling dismissPlayer()")
            viewModel.dismissPlayer()
            // Returning early leaves the error state untouched for this emission.
            return
        }

        // Report an error only when the player is neither in state 3 or 1 nor playing
        val error = state.error?.takeIf {
            state.playbackState != 3 &&
                state.playbackState != 1 &&
                !state.isPlaying
        }

        // Keep the current error when the player is not playing, ready, or in state 1 or 2
        val keepCurrentError = !state.isPlaying && !state.isReady &&
            state.playbackState != 1 && state.playbackState != 2

        // Example: not playing, not ready, in state 4 with no error keeps the previous error;
        // state 2 with no error clears it.
        viewModel._error.value = when {
            error != null -> PlayerError.Playback(error)
            keepCurrentError -> viewModel._error.value
            else -> null
        }
    }
}
