/*
 * Observes the controls mode from the view model's controller and hands each mode to
 * ControlsModeCollector.
 */
package by.a1.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ControlsModeObservingAction(
    private val viewModel: FullScreenPlayerViewModel
) {
    suspend fun run() {
        viewModel.controlsModeController
            .observeMode()
            .distinctUntilChanged()
            .collectLatest(ControlsModeCollector(viewModel))
    }
}
