/*
 * Pushes a combined state triple into the view model: first to the player UI state, second to the
 * mini player state, third to the overlay payload.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.smartphone.screens.playerNew.state.MiniPlayerUiState
import by.a1.smartphone.screens.playerNew.state.PlayerOverlayPayload
import by.a1.smartphone.screens.playerNew.state.PlayerUiState

internal class UiStatePublisher(
    private val viewModel: NewPlayerViewModel
) {
    fun publish(triple: Triple<PlayerUiState, MiniPlayerUiState, PlayerOverlayPayload>) {
        viewModel._uiState.value = triple.first
        viewModel._miniPlayerUiState.value = triple.second
        viewModel._overlayPayload.value = triple.third
    }
}
