package com.talnemex.v3.interactors.subscriptions

import by.a1.common.payments.SubscriptionsManager
import rx.Completable

object UnsubscribeFromSubscription {

    /**
     * When confirmationId is omitted, an empty string is forwarded as is.
     */
    fun unsubscribe(subscriptionId: String, confirmationId: String = ""): Completable =
        SubscriptionsManager.unsubscribe(subscriptionId, confirmationId)
}
