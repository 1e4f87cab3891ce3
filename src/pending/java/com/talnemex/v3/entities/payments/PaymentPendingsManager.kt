/*
 * Merges pending payments and completion events from the local, external and in-app pending
 * managers into single streams. observePendingProducts emits one combined list whenever any source
 * emits, stamped with the newest of the three timestamps. observePaymentCompleted forwards
 * completions from any source. observePendingPlanByProduct narrows the combined list to one
 * product's plan id.
 */
package com.talnemex.v3.entities.payments

import by.a1.common.payments.pendings.CompletedPending
import by.a1.common.payments.pendings.ExternalPendingsManager
import by.a1.common.payments.pendings.InAppPendingsManager
import by.a1.common.payments.pendings.LocalPendingsManager
import by.a1.common.payments.pendings.PendingPayment
import by.a1.common.content.base.WithTimestamp
import kotlin.math.max
import rx.Observable

object PaymentPendingsManager {
    /**
     * Emits the plan id of the first pending for the product, or null if there is none;
     * consecutive equal values are suppressed.
     */
    fun observePendingPlanByProduct(productId: ProductIdentity): Observable<WithTimestamp<String?>> =
            observePendingProducts()
                    .map { (timestamp, pendings) -> WithTimestamp(timestamp, pendings.firstOrNull { it.productId == productId }?.planId) }
                    .distinctUntilChanged()

    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> =
            Observable.merge(
                    LocalPendingsManager.observePaymentCompleted(),
                    ExternalPendingsManager.observePaymentCompleted(),
                    InAppPendingsManager.observePaymentCompleted()
            )

    /**
     * combineLatest emits nothing until all three sources have emitted at least once. For example,
     * timestamps 10, 30 and 20 give a combined timestamp of 30.
     */
    fun observePendingProducts(): Observable<WithTimestamp<List<PendingPayment>>> =
            Observable.combineLatest(
                    LocalPendingsManager.observePendingPayments(),
                    ExternalPendingsManager.observePendingPayments(),
                    InAppPendingsManager.observePendingPayments()
            ) { localPendingsWithTimestamp, externalPendingsWithTimestamp, brainTreePendingsWithTimestamp ->
                val timestamp = max(max(localPendingsWithTimestamp.timestamp, externalPendingsWithTimestamp.timestamp), brainTreePendingsWithTimestamp.timestamp)
                // List order is local, then external, then in-app, which decides which pending
                // firstOrNull picks when a product appears in several sources.
                val pendings = localPendingsWithTimestamp.data +
                        externalPendingsWithTimestamp.data +
                        brainTreePendingsWithTimestamp.data

                WithTimestamp(timestamp, pendings)
            }
}
