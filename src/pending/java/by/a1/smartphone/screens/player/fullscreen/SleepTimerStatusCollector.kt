/*
 * Collector that stores each sleep timer status on the view model and then rebuilds the UI state.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.smartphone.features.player.timer.SleepTimerStatus

import kotlinx.coroutines.flow.FlowCollector

internal class SleepTimerStatusCollector(
    private val viewModel: FullScreenPlayerViewModel
) : FlowCollector<SleepTimerStatus> {
    override suspend fun emit(value: SleepTimerStatus) {
        // The status is assigned first so that updateUiState includes it.
        viewModel.timerStatus = value
        viewModel.updateUiState()
    }
}
