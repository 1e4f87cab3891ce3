/*
 * Stores each sleep timer status on the view model.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.smartphone.features.player.timer.SleepTimerStatus

/** Handles sleep timer status updates */
internal class SleepTimerStatusHandler(
    private val viewModel: NewPlayerViewModel
) {
    suspend fun handle(status: SleepTimerStatus) {
        // Replaces any earlier status without comparing or filtering it.
        viewModel._sleepTimerStatus.value = status
    }
}
