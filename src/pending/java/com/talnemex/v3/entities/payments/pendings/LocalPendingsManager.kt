/*
 * Tracks payments in progress on the device, at most one per product, with no polling: callers
 * report start, hand-off and completion. Each call updates the map and pings a subject, and the
 * pending-list stream turns every ping into a fresh snapshot of the map. The map is cleared when
 * the user changes.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.analytics.PaymentInfo
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.Log
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.api.auth.AuthStatus
import by.a1.common.payments.PaymentStatus
import by.a1.common.content.base.WithTimestamp
import java.util.concurrent.ConcurrentHashMap
import rx.Observable
import rx.subjects.PublishSubject

object LocalPendingsManager {

    internal val pendingByProductId = ConcurrentHashMap<ProductIdentity, PendingPayment>()
    private val onPendingChanged = PublishSubject.create<Long>()
    private val onPaymentCompleted = PublishSubject.create<WithTimestamp<CompletedPending>>()

    init {
        AuthStatus.observeUserChanges().subscribeBy {
            pendingByProductId.clear()
        }
    }

    fun onPaymentStarted(productId: ProductIdentity, planId: String, analyticInfo: PaymentInfo?) {
        // A second start for the same product replaces the earlier entry; no payment id is passed.
        pendingByProductId[productId] = PendingPayment(planId, productId, analyticInfo = analyticInfo)
        Log.d(this, "onPendingChanged")
        onPendingChanged.onNext(System.currentTimeMillis())
    }

    fun onMovedToExternalPendings(productId: ProductIdentity) {
        // Removes the entry without a completion event, so completion observers see nothing for
        // this product.
        pendingByProductId.remove(productId)
        onPendingChanged.onNext(System.currentTimeMillis())
    }

    fun onPaymentCompleted(productId: ProductIdentity, withError: PaymentStatus.Error?, analyticInfo: PaymentInfo?) {
        pendingByProductId.remove(productId)
        Log.d(this, "onPaymentCompleted")

        // Sent even when the product was not pending; the pending-list stream refreshes from this
        // same event.
        onPaymentCompleted.onNext(WithTimestamp(CompletedPending(productId, withError, analyticInfo)))
    }

    fun observePendingPayments(): Observable<WithTimestamp<List<PendingPayment>>> =
            onPendingChanged
                    .mergeWith(onPaymentCompleted.map { it.timestamp })
                    .startWith(System.currentTimeMillis())
                    .map { WithTimestamp(it, ArrayList(pendingByProductId.values)) }


    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> =
            onPaymentCompleted
}
