/*
 * Emits purchase statuses keyed by content id for the given contents, requesting them again on
 * every subscriptions-change event. Empty input or disabled purchases give a single empty map.
 */
package com.talnemex.features.purchases

import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.flowAsObservable
import com.talnemex.utils.ConfigManager
import by.a1.common.payments.SubscriptionsManager
import com.talnemex.v3.items.ContentToPurchase
import rx.Observable

object ObservePurchaseStatusesInteractor {
    fun observe(contents: List<ContentToPurchase>): Observable<Map<String, PurchaseStatus>> =
        if (contents.isNotEmpty() && ConfigManager.getConfig().purchasesEnabled) {
            // switchMap drops a request that is still running when a newer change arrives, so only
            // the latest access list reaches subscribers.
            flowAsObservable { SubscriptionsManager.observeSubscriptionsChanged() }.switchMap {
                // Reload access statuses of the given contents on every subscriptions change
                ApiSubscriptions().getAccessesToContents(contents)
                    .map(PurchaseStatusMapper)
                    .toObservable()
            }
        } else {
            Observable.just(emptyMap())
        }
}
