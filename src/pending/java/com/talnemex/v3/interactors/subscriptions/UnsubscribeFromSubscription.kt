package com.talnemex.v3.interactors.subscriptions

import com.talnemex.v3.entities.payments.SubscriptionsManager
import rx.Completable

object UnsubscribeFromSubscription {

    /**
     * When confirmationId is omitted, an empty string is forwarded as is.
     */
    fun unsubscribe(subscriptionId: String, confirmationId: String = ""): Completable =
        SubscriptionsManager.unsubscribe(subscriptionId, confirmationId)
}
