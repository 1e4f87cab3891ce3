/*
 * Joins the local, external and in-app pending sources into app-wide streams. One stream carries
 * completions from all sources, and another carries the combined list of pending payments. A
 * per-product view of the pending plan id is derived from the combined list.
 */
package com.talnemex.common.payments

import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.payments.pendings.ExternalPendingsManager
import com.talnemex.common.payments.pendings.InAppPendingsManager
import com.talnemex.common.payments.pendings.LocalPendingsManager
import com.talnemex.common.payments.products.ProductIdentity
import kotlin.math.max
import rx.Observable

object PaymentPendingsManager {
    fun observeAllPendings() = Observable.merge(
        LocalPendingsManager.completions,
        ExternalPendingsManager.completions,
        InAppPendingsManager.completions
    )

    /**
     * Maps each combined list to the plan id of the first entry for this product, or null if none
     * matches. distinctUntilChanged drops consecutive equal results.
     */
    fun observePendingPlanByProduct(productId: ProductIdentity): Observable<WithTimestamp<String?>> {
        return observePendingProducts()
            .map {
                WithTimestamp(
                    timestamp = it.timestamp,
                    data = it.data.find { it.productId == productId }?.planId
                )
            }
            .distinctUntilChanged()
    }

    /**
     * combineLatest emits only after every source has emitted once, then again whenever any source
     * changes. Lists are joined in local, external, in-app order, and the timestamp is the newest
     * of the three: 5, 9 and 7 give 9.
     */
    fun observePendingProducts() =
        Observable.combineLatest(
            LocalPendingsManager.observePendingPayments(),
            ExternalPendingsManager.observePendingPayments(),
            InAppPendingsManager.observePendingPayments()
        ) { a, b, c ->
            WithTimestamp(
                data = (a.data + b.data + c.data),
                timestamp = max(a.timestamp, max(b.timestamp, c.timestamp))
            )
        }
}
