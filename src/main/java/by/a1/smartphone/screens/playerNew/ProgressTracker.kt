package by.a1.smartphone.screens.playerNew

import by.a1.mediaplayer.state.MediaPlayerState
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Tracks playback progress and updates UI state */
internal class ProgressTracker(
    private val viewModel: NewPlayerViewModel
) {
    suspend fun track(state: MediaPlayerState) {
        // Returns at once if disconnected; otherwise refreshes the position every 500 ms until
        // cancelled or disconnected.
        if (!state.isConnected) return

        while (coroutineContext.isActive) {
            viewModel.playbackController.updatePosition()
            delay(500L) // Update twice per second

            // Only continue while the player is still connected
            if (!viewModel.playbackController.state.value.isConnected) break
        }
    }
}
