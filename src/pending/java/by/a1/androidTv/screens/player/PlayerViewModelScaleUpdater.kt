/*
 * Stores the new scale state before refreshing the UI state, so the refresh sees it.
 */
package by.a1.androidTv.screens.player

import com.talnemex.coroutineplayer.scale.PlayerScaleState

private class PlayerViewModelScaleUpdater(
    private val viewModel: PlayerViewModel,
) {
    suspend fun invoke(state: PlayerScaleState) {
        viewModel.scaleState = state
        viewModel.updateUiState()
    }
}
