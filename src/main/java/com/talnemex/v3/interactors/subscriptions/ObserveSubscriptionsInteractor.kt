/*
 * Supplies the user's subscriptions, refetched from the API on every change signal and reduced to
 * one entry per product, with each result tagged with the timestamp of the signal that triggered
 * it.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.TokenAuthenticator
import by.a1.common.payments.SubscriptionsManager
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.content.base.WithTimestamp
import com.talnemex.kotlin.extensions.rx.observableFromFlow
import rx.Observable
import rx.Single

object ObserveSubscriptionsInteractor {
    fun observe(): Observable<WithTimestamp<List<SubscriptionItem>>> {
        // Authorization is checked when observe is called; unauthorized callers get one empty list
        // carrying the default timestamp.
        return if (TokenAuthenticator.getInstance().isUserAuthorized) {
            // switchMap discards a fetch that is still running when a newer change signal arrives.
            observableFromFlow { SubscriptionsManager.observeSubscriptionsChanged() }
                    .switchMap { timestamp ->
                        getSubscriptions()
                                .map { WithTimestamp(timestamp, it) }
                                .toObservable()
                    }
        } else {
            Observable.just(WithTimestamp(data = emptyList()))
        }
    }

    internal fun getSubscriptions(): Single<List<SubscriptionItem>> = ApiSubscriptions().getSubscriptions()
            .map { SubscriptionItem.fromDtos(it, true) }
            .map { subscriptions ->
                // One subscription per product: an active one if present, otherwise the one expiring last
                val subscriptionsMap = HashMap<String, SubscriptionItem>()
                subscriptions.forEach {
                    val prev = subscriptionsMap[it.product.id]
                    val prevExpirationTimestamp = prev?.expiresAt?.time ?: 0L
                    val currentExpirationTimestamp = it.expiresAt?.time ?: 0L
                    // An active entry already stored is never replaced, and a missing expiry
                    // counts as 0. Example: inactive A expiring at 100, then inactive B at 200
                    // keeps B, active C at 50 replaces it, and active D at 300 leaves C.
                    if (prev == null ||
                            (!prev.isActive && it.isActive) ||
                            (!prev.isActive && prevExpirationTimestamp < currentExpirationTimestamp)) {
                        subscriptionsMap[it.product.id] = it
                    }
                }
                subscriptionsMap.values.toList()
            }
}
