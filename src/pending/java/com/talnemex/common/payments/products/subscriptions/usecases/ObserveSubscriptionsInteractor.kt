/*
 * Reloads subscriptions from the API each time the subscriptions manager signals a change, and
 * tags the list with that signal's timestamp. switchMap drops a load still in flight when a newer
 * signal arrives, so only the newest load is emitted. Signed-out users get a single empty list
 * instead.
 */
package com.talnemex.common.payments.products.subscriptions.usecases

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.SubscriptionsManager
import rx.Observable
import rx.Single

/**
 * Loads subscriptions keeping one per product: the first active one if any,
 * otherwise the one that expires last.
 */
object ObserveSubscriptionsInteractor {

    private fun getSubscriptions(): Single<List<SubscriptionItem>> {
        return ApiSubscriptions().getSubscriptions()
            .map { SubscriptionItem.fromDtos(it, isSubscribed = true) }
            .map { subscriptions ->
                val latestIds = HashMap<String, SubscriptionItem>().apply {
                    subscriptions.forEach {
                        val previous = this[it.product.id]
                        // A missing expiry counts as 0, so any dated subscription counts as
                        // expiring later than an undated one.
                        val previousExpires = previous?.expiresAt?.time ?: 0L
                        val currentExpires = it.expiresAt?.time ?: 0L

                        // This reduces to replacing only when the kept entry is not active and the
                        // new one is either active or expires strictly later. Example: kept
                        // inactive expiring at 100, new inactive expiring at 200, so the new one
                        // replaces it. A kept active entry is never replaced, and ties keep the
                        // earlier entry.
                        if (previous == null ||
                            !((previous.isActive || !it.isActive) &&
                                    (previous.isActive || previousExpires >= currentExpires))
                        ) {
                            this[it.product.id] = it
                        }
                    }
                }.values.mapTo(HashSet()) { it.id }
                // Filtering the original list by the kept ids preserves the API order.
                subscriptions.filter { it.id in latestIds }
            }
    }

    fun observe(): Observable<WithTimestamp<List<SubscriptionItem>>> =
        if (UserInfo.isAuthorized) {
            SubscriptionsManager.instance.observeSubscriptionsChanged()
                .switchMap { timestamp ->
                    getSubscriptions()
                        .map { WithTimestamp(timestamp, it) }
                        .toObservable()
                }
        } else {
            Observable.just(WithTimestamp<List<SubscriptionItem>>(data = emptyList()))
        }
}
