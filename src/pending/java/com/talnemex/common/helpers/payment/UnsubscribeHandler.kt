/*
 * Runs an unsubscribe flow as a small state machine published through a state flow, with a
 * separate event flow for deeplinks. A start call asks for confirmation, and confirming sets
 * InProgress and calls the subscriptions manager. The result returns the state to Idle, unless an
 * ApiError carries a popup, which asks for confirmation again as Retention. Dismissing and
 * handling a deeplink also reset the state to Idle.
 */
package com.talnemex.common.helpers.payment

import android.net.Uri
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.content.payments.base.IUnsubscribeHandler
import com.talnemex.common.content.payments.base.UnsubscriptionEvent
import com.talnemex.common.content.payments.base.UnsubscriptionState
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.SubscriptionsManager
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.rx.subscribeBy
import toothpick.InjectConstructor

@InjectConstructor
class UnsubscribeHandler : IUnsubscribeHandler {
    override val state = FlowFactory.createStateFlow<UnsubscriptionState>(UnsubscriptionState.Idle)
    override val event = FlowFactory.createEventFlow<UnsubscriptionEvent>()

    override fun startUnsubscribing(item: SubscriptionItem) {
        state.value = UnsubscriptionState.ConfirmRequired.Unsubscribe(item)
    }

    override fun confirmUnsubscription(subscription: SubscriptionItem, comment: String?) {
        state.value = UnsubscriptionState.InProgress
        // A null comment is sent as an empty string. While the request runs, the state stays
        // InProgress until one of the callbacks below replaces it.
        SubscriptionsManager.instance.unsubscribe(subscription.id, comment ?: "").subscribeBy(
            onError = {
                // A retention popup from the API asks the user to confirm again
                val popup = (it as? ApiError)?.popup
                val newState = if (popup != null) {
                    UnsubscriptionState.ConfirmRequired.Retention(subscription, popup)
                } else {
                    UnsubscriptionState.Idle
                }
                state.value = newState
            },
            onSuccess = {
                state.value = UnsubscriptionState.Idle
            }
        )
    }

    override fun dismissUnsubscription(item: SubscriptionItem) {
        state.value = UnsubscriptionState.Idle
    }

    override fun handleDeeplink(uri: Uri) {
        event.tryEmit(UnsubscriptionEvent.Deeplink(uri))
        // The deeplink event is emitted before the state resets to Idle.
        state.value = UnsubscriptionState.Idle
    }
}
