/*
 * Stores each received controls mode on the view model and then rebuilds the UI state.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.smartphone.features.player.ControlsMode

internal class ControlsModeCollector(
    private val viewModel: FullScreenPlayerViewModel
) : suspend (ControlsMode) -> Unit {
    override suspend fun invoke(mode: ControlsMode) {
        // The mode is assigned first so that updateUiState reads the new value.
        viewModel.controlsMode = mode
        viewModel.updateUiState()
    }
}
