/*
 * Copies each emitted MediaPlayerState into the radio view model. The playing flag, mini-player
 * handling and error handling run on every state. If the player's current radio item carries a
 * different station id and no playlist update is running, the view model switches to that station
 * and reloads its details. Otherwise the mini player follows the state, or is hidden when the
 * player no longer holds this station.
 */
package by.a1.smartphone.screens.radio

import by.a1.mediaplayer.state.MediaPlayerState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class RadioStationPlayerStateCollector(
    private val viewModel: RadioStationViewModel,
) : FlowCollector<MediaPlayerState> {
    override suspend fun emit(state: MediaPlayerState) {
        with(viewModel) {
            if (_uiState.value.isPlaying != state.isPlaying) {
                _uiState.update { current ->
                    current.copy(isPlaying = state.isPlaying)
                }
            }
            handleMiniPlayerState(state)
            handlePlaybackErrorIfNeeded(state.error)

            val currentMediaItem = state.currentMediaItem
            if (!isUpdatingPlaylist && currentMediaItem != null && isRadioMediaItem(currentMediaItem)) {
                val extras = currentMediaItem.mediaMetadata.extras
                val itemStationId = extras?.getString("media_content_id")
                // The player moved to another station: follow it and reload its details.
                if (itemStationId != null && itemStationId != currentStationId) {
                    currentStationId = itemStationId
                    // A missing title falls back to the id, so an item with id "abc" and no title
                    // shows "abc".
                    currentTitle = currentMediaItem.mediaMetadata.title?.toString() ?: itemStationId
                    currentImageUrl = currentMediaItem.mediaMetadata.artworkUri?.toString()
                    _uiState.update { current ->
                        current.copy(
                            stationTitle = currentTitle,
                            imageUrl = currentImageUrl,
                            isPlaying = state.isPlaying,
                        )
                    }
                    fetchStationDetails(
                        itemStationId,
                        collectionId(currentRelatedContext),
                        false,
                    )
                    // Returning here skips the mini-player step below for this state.
                    return
                }
            }

            // Without a known, non-blank station id, there is nothing to match the mini player
            // against.
            val stationId = currentStationId ?: return
            if (stationId.isBlank()) {
                return
            }
            if (currentMediaItem != null && matchesStation(currentMediaItem, stationId) && state.hasMedia) {
                _miniPlayerState.value = _miniPlayerState.value?.copy(
                    isPlaying = state.isPlaying,
                )
            } else {
                // A missing item, another station or a state without media hides the mini player
                // and clears miniShown.
                miniShown = false
                _miniPlayerState.value = null
            }
        }
    }
}
