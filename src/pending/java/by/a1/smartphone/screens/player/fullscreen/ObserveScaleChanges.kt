/*
 * Mirrors each scale emitted by scaleController into scaleState, then calls updateUiState.
 */
package by.a1.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.collectLatest

suspend fun FullScreenPlayerViewModel.observeScaleChanges() {
    scaleController.observeCurrentScale().collectLatest {
        scaleState = it
        updateUiState()
    }
}
