/*
 * Models the player screen as exactly one of three states: loading, loaded with media state,
 * content and optional watch availability, or failed with a PlayerError.
 */
package by.a1.smartphone.screens.playerNew.state

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.smartphone.screens.playerNew.components.model.PlayerContent

sealed class PlayerUiState {

    data object Loading : PlayerUiState()

    data class Success(
        val mediaState: MediaPlayerState,
        val content: PlayerContent,
        val watchAvailability: WatchAvailabilityState? = null,
    ) : PlayerUiState()

    data class Error(val error: PlayerError) : PlayerUiState()
}
