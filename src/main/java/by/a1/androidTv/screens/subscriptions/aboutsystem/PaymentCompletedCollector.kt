/*
 * Collects the view model's payment-completed events and runs the optional success callback for
 * each one through OnPaymentCompletedAction.
 */
package by.a1.androidTv.screens.subscriptions.aboutsystem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class PaymentCompletedCollector(
    private val viewModel: SubscriptionsAndroidTvViewModel,
    private val onSuccess: (() -> Unit)?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Suspends until the flow ends, and a newer event cancels an unfinished handler.
        viewModel.eventPaymentCompleted.collectLatest(
            OnPaymentCompletedAction(
                onSuccess = onSuccess
            )
        )
    }
}
