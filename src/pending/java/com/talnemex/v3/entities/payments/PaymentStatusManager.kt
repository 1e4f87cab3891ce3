/*
 * Keeps per-product payment errors in a concurrent map and merges them with pending plans from
 * PaymentPendingsManager into timestamped statuses. Errors are recorded when a payment completes
 * with an error and are dropped when the user changes, when a payment completes without one, or
 * five seconds after being stored. Every change pushes a timestamp through onErrorChanged, which
 * makes both observers re-read the map.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.kotlin.extensions.rx.subscribeBy
import by.a1.common.api.auth.AuthStatus
import by.a1.common.payments.PaymentStatus
import by.a1.common.content.base.WithTimestamp
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject

object PaymentStatusManager {
    private val paymentErrors = ConcurrentHashMap<ProductIdentity, PaymentStatus.Error>()
    private val onErrorChanged = PublishSubject.create<Long>()

    init {
        // A user change wipes every stored error, not just the current product's.
        AuthStatus.observeUserChanges().subscribeBy(onNext = {
            paymentErrors.clear()
            onErrorChanged.onNext(System.currentTimeMillis())
        })
        PaymentPendingsManager.observePaymentCompleted().subscribeBy(
            onNext = {
                it.data.withError?.let { error ->
                    onError(it.data.productId, error, it.timestamp)
                } ?: cleanErrors(it.data.productId, it.timestamp)
            }
        )
    }

    fun observeProductStatus(productId: ProductIdentity): Observable<WithTimestamp<PaymentStatus>> {
        // startWith lets a new subscriber read the current map at once instead of waiting for the
        // next change.
        val statusesChanged = onErrorChanged.startWith(System.currentTimeMillis())

        val errorObservable = statusesChanged
            .map { WithTimestamp(it, paymentErrors[productId]) }
            .distinctUntilChanged()

        val pendingObservable = PaymentPendingsManager.observePendingPlanByProduct(productId)
            .map {
                WithTimestamp(it.timestamp, it.data?.let { PaymentStatus.Pending(it) })
            }

        return Observable
            .combineLatest(
                pendingObservable, errorObservable
            ) { pending, error ->
                val timestamp = maxOf(pending.timestamp, error.timestamp)
                // Pending wins over error, and error wins over Idle; e.g. a pending update at 100
                // and an error at 120 yields Pending stamped 120.
                WithTimestamp<PaymentStatus>(timestamp, pending.data ?: error.data ?: PaymentStatus.Idle)
            }
            .distinctUntilChanged()
    }

    fun observeProductsStatuses(): Observable<WithTimestamp<Map<ProductIdentity, PaymentStatus>>> {
        val statusesChanged = onErrorChanged.startWith(System.currentTimeMillis())

        // The map is copied so a later mutation cannot alter an already emitted value.
        val errorStatuses = statusesChanged
            .map { WithTimestamp(it, HashMap(paymentErrors)) }

        val pendingStatuses = PaymentPendingsManager.observePendingProducts()
            .map {
                WithTimestamp(it.timestamp, it.data.map { Pair(it.productId, PaymentStatus.Pending(it.planId)) }
                        .toMap()
                )
            }

        return Observable
            .combineLatest(
                errorStatuses, pendingStatuses
            ) { errors, pendings ->
                val timestamp = maxOf(pendings.timestamp, errors.timestamp)
                // Map plus lets a pending entry replace an error for the same product.
                timestamp to (errors.data + pendings.data)
            }
            .map { (timestamp, data) -> WithTimestamp(timestamp, data) }
    }

    internal fun onError(productId: ProductIdentity, reason: PaymentStatus.Error, timestamp: Long) {
        paymentErrors[productId] = reason
        scheduleDeletePendingError(productId)
        onErrorChanged.onNext(timestamp)
    }

    fun cleanErrors(identity: ProductIdentity, timestamp: Long = System.currentTimeMillis()) {
        paymentErrors.remove(identity)
        onErrorChanged.onNext(timestamp)
    }

    private fun scheduleDeletePendingError(identity: ProductIdentity) {
        // The current error instance is captured so the delayed removal only deletes it if it is
        // still stored, compared by identity; a newer error keeps its own five seconds.
        val error = paymentErrors[identity]
        Completable.complete()
            .delay(5, TimeUnit.SECONDS)
            .subscribeBy(onComplete = {
                paymentErrors.compute(identity) { _, current -> if (current === error) null else current }
                onErrorChanged.onNext(System.currentTimeMillis())
            })
    }
}
