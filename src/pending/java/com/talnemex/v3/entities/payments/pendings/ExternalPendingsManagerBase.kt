/*
 * Keeps a set of pending payments and, every five seconds while online, runs a subclass's status
 * check on each one. A non-pending result removes the payment and is pushed to completion
 * observers as a timestamped CompletedPending. The polling is cold and shared, so it runs only
 * while the pending-list stream has subscribers. The set is cleared when the user changes.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.analytics.PaymentInfo
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.Log
import com.talnemex.utils.OfflineModeManager
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.api.auth.AuthStatus
import by.a1.common.payments.PaymentStatus
import by.a1.common.content.base.WithTimestamp
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

abstract class ExternalPendingsManagerBase {

    /**
     * Copy-on-write, so polling, registration and clearing may run on different threads.
     */
    internal val pendingPayments = CopyOnWriteArraySet<PendingPayment>()

    // Polls every pending payment's status while online and emits a timestamp for each completed one
    private val checkPendingPaymentsCompleted: Observable<Long> = Observable.interval(5, TimeUnit.SECONDS)
            .flatMap {
                // A snapshot list is polled, so payments added or removed during the tick do not
                // change this round.
                if (OfflineModeManager.isOffline()) Observable.from(emptyList<PendingPayment>())
                else Observable.from(ArrayList(pendingPayments))
            }
            .flatMap { payment ->
                getPaymentStatus(payment)
                        .toObservable()
                        .onErrorResumeNext(Observable.empty<PaymentStatus>())
                        .filter { it !is PaymentStatus.Pending }
                        .map { status ->
                            Log.d(this) { "onPendingCompleted $status" }
                            pendingPayments.remove(payment)
                            // The as? cast yields null for Purchased and other non-error results,
                            // which marks success.
                            WithTimestamp(CompletedPending(payment.productId, status as? PaymentStatus.Error, payment.analyticInfo))
                                    .also { onPendingCompleted.onNext(it) }
                        }
            }
            .map { it.timestamp }
            .onErrorReturn { null }
            .filter { it != null }
            .share()

    private val onPendingRegistered = PublishSubject.create<Long>()

    internal val onPendingCompleted = PublishSubject.create<WithTimestamp<CompletedPending>>()

    protected abstract fun getPaymentStatus(payment: PendingPayment): Single<PaymentStatus>

    init {
        AuthStatus.observeUserChanges().subscribeBy {
            pendingPayments.clear()
        }
    }

    fun observePaymentCompleted(): Observable<WithTimestamp<CompletedPending>> =
            onPendingCompleted

    /**
     * Starts with the current time so a subscriber gets the list at once, then emits a fresh copy
     * on each registration or completion.
     */
    fun observePendingPayments(): Observable<WithTimestamp<List<PendingPayment>>> =
            onPendingRegistered
                    .mergeWith(onPendingCompleted.map { it.timestamp })
                    .mergeWith(checkPendingPaymentsCompleted)
                    .startWith(System.currentTimeMillis())
                    .map { WithTimestamp(it, ArrayList(pendingPayments)) }

    fun registerPendingPayment(paymentId: String, productId: ProductIdentity, planId: String, analyticInfo: PaymentInfo? = null) {
        pendingPayments.add(PendingPayment(planId, productId, paymentId, analyticInfo))
        onPendingRegistered.onNext(System.currentTimeMillis())
    }
}
