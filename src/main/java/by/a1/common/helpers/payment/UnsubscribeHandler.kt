/*
 * Runs the unsubscribe dialog as a state machine exposed through unsubscriptionState.
 * startUnsubscribing asks for confirmation. confirmUnsubscription runs the request on the
 * handler's own scope and ends in Idle, or in a Retention state that carries the server's popup.
 * handleDeeplink passes a link on through event and closes the flow.
 */
package by.a1.common.helpers.payment

import android.net.Uri

import by.a1.common.api.errors.ApiError
import by.a1.common.content.payments.base.IUnsubscribeHandler
import by.a1.common.content.payments.base.UnsubscriptionEvent
import by.a1.common.content.payments.base.UnsubscriptionState
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.SubscriptionsManager

import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

import toothpick.InjectConstructor

@InjectConstructor
class UnsubscribeHandler : IUnsubscribeHandler {

    override val unsubscriptionState =
        createStateFlow<UnsubscriptionState>(UnsubscriptionState.Idle)
    override val event = createSharedFlow<UnsubscriptionEvent>()
    /**
     * With SupervisorJob, one failed child coroutine does not cancel the scope, so later
     * confirmations can still launch on it.
     */
    override val coroutineScope = CoroutineScope(SupervisorJob())

    override fun startUnsubscribing(item: SubscriptionItem) {
        unsubscriptionState.value = UnsubscriptionState.ConfirmRequired.Unsubscribe(item)
    }

    /**
     * The item is not used; any pending confirmation or retention state is simply dropped.
     */
    override fun dismissUnsubscription(item: SubscriptionItem) {
        unsubscriptionState.value = UnsubscriptionState.Idle
    }

    override fun confirmUnsubscription(subscription: SubscriptionItem, confirmationId: String?, optionIds: Set<String>?) {
        // Set before launching so observers see InProgress at once, before the request yields a
        // value or an error.
        unsubscriptionState.value = UnsubscriptionState.InProgress

        coroutineScope.launchIO {
            SubscriptionsManager.unsubscribe(
                subscription.id,
                confirmationId,
                optionIds,
            )
                .catch { error ->
                    unsubscriptionState.value = when (error) {
                        is ApiError -> when (val popup = error.popup) {
                            // An ApiError without a popup and any other error both just close the
                            // flow; only an ApiError carrying a popup becomes a retention offer
                            // for the same subscription.
                            null -> UnsubscriptionState.Idle
                            else -> UnsubscriptionState.ConfirmRequired.Retention(subscription, popup)
                        }

                        else -> UnsubscriptionState.Idle
                    }
                }
                .collectLatest {
                    // Each value the request emits resets the state to Idle; if the flow completes
                    // without emitting, the state stays InProgress.
                    unsubscriptionState.value = UnsubscriptionState.Idle
                }
        }
    }

    override fun handleDeeplink(uri: Uri) {
        // The link is emitted before the state resets, so collectors get it as the dialog closes.
        event.tryEmit(UnsubscriptionEvent.Deeplink(uri))
        unsubscriptionState.value = UnsubscriptionState.Idle
    }
}
