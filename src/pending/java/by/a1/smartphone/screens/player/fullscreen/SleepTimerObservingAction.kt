/*
 * Collects the sleep timer's status flow and hands each status to SleepTimerStatusCollector.
 */
package by.a1.smartphone.screens.player.fullscreen

internal class SleepTimerObservingAction(
    private val viewModel: FullScreenPlayerViewModel
) {
    suspend fun run() {
        viewModel.sleepTimer.observeStatus().collect(SleepTimerStatusCollector(viewModel))
    }
}
