/*
 * Keeps pending payments in memory, at most one per product, and publishes a snapshot whenever an
 * entry is put or removed or a completion is recorded. Nothing is polled here. Callers report the
 * outcome through recordPaymentCompleted, which drops the entry and emits a PendingPurchase on
 * completions. A user change clears every entry.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.api.auth.AuthStatus
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.Log
import rx.Observable
import rx.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

object LocalPendingsManager {
    /**
     * Keyed by product, so putting a second payment for the same product replaces the first.
     */
    private val pendingPayments = ConcurrentHashMap<ProductIdentity, PaymentEntry>()
    private val changes = PublishSubject.create<Long>()
    private val completions = PublishSubject.create<WithTimestamp<PendingPurchase>>()
    val getCompletions: Observable<WithTimestamp<PendingPurchase>> get() = completions

    init {
        AuthStatus.observeUserChanges().subscribeBy {
            pendingPayments.clear()
        }
    }

    fun observePendingPayments(): Observable<WithTimestamp<List<PaymentEntry>>> = changes
        .H(completions.map { it.timestamp })
        .Q(System.currentTimeMillis())
        .map { WithTimestamp(it, pendingPayments.values.toList()) }

    fun recordPaymentCompleted(
        productId: ProductIdentity,
        error: PaymentStatus.Error?,
        paymentInfo: PaymentInfo?
    ) {
        // Removing before emitting means the snapshot triggered by this completion no longer lists
        // the product, and no changes event is needed.
        pendingPayments.remove(productId)
        Log.d(this, "onPaymentCompleted")
        completions.onNext(
            WithTimestamp(
                data = PendingPurchase(
                    product = productId,
                    error = error,
                    paymentInfo = paymentInfo
                )
            )
        )
    }

    fun putPendingPayment(
        productId: ProductIdentity,
        planId: String,
        paymentInfo: PaymentInfo?
    ) {
        // Local entries are created without an orderId.
        pendingPayments[productId] = PaymentEntry(planId = planId, product = productId, paymentInfo = paymentInfo)
        Log.d(this, "onPendingChanged")
        changes.onNext(System.currentTimeMillis())
    }

    fun removePendingPayment(productId: ProductIdentity) {
        pendingPayments.remove(productId)
        changes.onNext(System.currentTimeMillis())
    }
}
