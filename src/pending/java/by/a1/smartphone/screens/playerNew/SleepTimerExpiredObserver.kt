/*
 * Collects sleep timer expirations; collectLatest cancels a still-running collector when a newer
 * expiration arrives.
 */
package by.a1.smartphone.screens.playerNew

import kotlinx.coroutines.flow.collectLatest

internal class SleepTimerExpiredObserver(
    private val viewModel: NewPlayerViewModel
) {
    suspend fun observe() {
        viewModel.sleepTimerHelper.observeExpired().collectLatest(SleepTimerExpiredCollector(viewModel))
    }
}
