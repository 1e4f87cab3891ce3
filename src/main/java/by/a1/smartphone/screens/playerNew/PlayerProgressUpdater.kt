/*
 * Passes player state to the view model's content controller to update playback progress.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.content.PlayableContentInfo
import by.a1.mediaplayer.state.MediaPlayerState

/** Handles progress updates for player state */
internal class PlayerProgressUpdater(
    private val viewModel: NewPlayerViewModel
) {
    suspend fun update(state: MediaPlayerState, content: PlayableContentInfo?) {
        // Null content info yields null content here.
        viewModel.contentController.updatePlayerProgress(state, content?.content)
    }
}
