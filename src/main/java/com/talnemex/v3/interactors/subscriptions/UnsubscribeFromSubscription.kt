/*
 * Wraps the subscriptions manager's flow-based unsubscribe call as an RxJava Completable, so
 * callers see only completion or an error.
 */
package com.talnemex.v3.interactors.subscriptions

import by.a1.common.payments.SubscriptionsManager
import com.talnemex.kotlin.extensions.rx.observableFromFlow
import rx.Completable

object UnsubscribeFromSubscription {

    fun unsubscribe(subscriptionId: String, confirmationId: String = ""): Completable =
        observableFromFlow { SubscriptionsManager.unsubscribe(subscriptionId, confirmationId, null) }.toCompletable()
}
