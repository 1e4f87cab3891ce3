/*
 * Models the steps of cancelling a subscription as a closed set of states: idle, a request
 * running, or a confirmation waiting for the user, either plain or with a retention popup.
 */
package by.a1.common.content.payments.base

import by.a1.common.api.meta.popup.Popup
import by.a1.common.content.subscriptions.items.SubscriptionItem

sealed class UnsubscriptionState {

    data object Idle: UnsubscriptionState()

    data object InProgress: UnsubscriptionState()

    sealed class ConfirmRequired: UnsubscriptionState() {

        /**
         * Nullable here, but both subclasses narrow it to a non-null subscription, so null appears
         * only through the base type.
         */
        abstract val subscription: SubscriptionItem?

        data class Unsubscribe(
            override val subscription: SubscriptionItem,
        ) : ConfirmRequired()

        data class Retention(
            override val subscription: SubscriptionItem,
            val popup: Popup,
        ) : ConfirmRequired()

    }

}
