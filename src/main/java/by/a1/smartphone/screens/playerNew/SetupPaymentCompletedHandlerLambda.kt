/*
 * Restarts the watch-availability check when a payment completes.
 */
package by.a1.smartphone.screens.playerNew

@Suppress("UNCHECKED_CAST")
internal suspend fun setupPaymentCompletedHandlerLambda(viewModel: NewPlayerViewModel) {
    viewModel.restartWatchAvailability()
}
