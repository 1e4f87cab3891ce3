package by.a1.smartphone.screens.playerNew

import kotlinx.coroutines.flow.collectLatest

/**
 * Observes sleep timer status changes and delegates handling to [SleepTimerStatusHandler].
 */
internal class SleepTimerObserver(
    private val viewModel: NewPlayerViewModel
) {
    suspend fun observe() {
        // collectLatest cancels a still-running handler when a newer status arrives; each status
        // gets a new handler.
        viewModel.sleepTimerHelper.observeStatus().collectLatest { status ->
            SleepTimerStatusHandler(viewModel).handle(status)
        }
    }
}
