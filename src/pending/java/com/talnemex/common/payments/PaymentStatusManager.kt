/*
 * Derives each product's payment status (idle, pending, purchased or error) by merging errors held
 * in memory with pending and completed purchases reported by PaymentPendingsManager. Pending
 * events that carry an error are stored per product and dropped after 20 seconds unless replaced,
 * cleared by an error-free event, or wiped on a user change. Every change to the error map pushes
 * a timestamp through a subject, so the public observers take a fresh copy of the map. Those
 * observers join error, pending and purchased streams with combineLatest, and differ in scope and
 * in which status wins.
 */
package com.talnemex.common.payments

import com.talnemex.common.api.auth.AuthStatus
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.rx.subscribeCompletion
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object PaymentStatusManager {

    /**
     * Observers copy this map into a new HashMap on each change, so a status value already emitted
     * is not altered by later writes.
     */
    private val errorsByProduct = ConcurrentHashMap<ProductIdentity, PaymentStatus.Error>()
    /**
     * Carries only a timestamp and replays nothing, so every observer adds startWith to read the
     * map before the first change.
     */
    private val statusChanges: PublishSubject<Long> = PublishSubject.create<Long>()

    init {
        // Errors are dropped whenever the user changes
        AuthStatus.observeUserChanges().subscribeBy {
            errorsByProduct.clear()
            statusChanges.onNext((System.currentTimeMillis()))
        }
        // An error-free event clears the product's error, so the latest event for a product
        // decides whether an error is shown.
        PaymentPendingsManager.observeAllPendings().subscribeBy {
            if (it.data.error != null) {
                storeErrorAndNotify(it.data.productId, it.data.error, it.timestamp)
            } else {
                clearError(it.data.productId, it.timestamp)
            }
        }
    }

    private fun storeErrorAndNotify(
        identity: ProductIdentity,
        error: PaymentStatus.Error,
        timestamp: Long
    ) {
        errorsByProduct[identity] = (error)
        // Runs after the put so the timer captures this exact error instance.
        scheduleDeletePendingError(identity)
        statusChanges.onNext((timestamp))
    }

    private fun scheduleDeletePendingError(identity: ProductIdentity) {
        val error = errorsByProduct[identity]
        Completable
            .complete()
            .delay(20L, TimeUnit.SECONDS)
            .subscribeCompletion {
                // Removes the entry only if it is still the same instance. For example, error A at
                // 0 s and error B at 10 s: A's timer at 20 s leaves B, and B's timer at 30 s
                // removes it. A notification is sent even when nothing was removed.
                errorsByProduct.compute(identity) { _, current -> if (current === error) null else current }
                statusChanges.onNext((System.currentTimeMillis()))
            }
    }

    fun clearError(identity: ProductIdentity, timestamp: Long = System.currentTimeMillis()) {
        errorsByProduct.remove(identity)
        statusChanges.onNext((timestamp))
    }

    fun observeProductsStatusesWithPurchased(): Observable<WithTimestamp<Map<ProductIdentity, PaymentStatus>>> {
        val errorStream = statusChanges
            .startWith((System.currentTimeMillis()))
            .map { // WithTimestamp is used to track changes
                WithTimestamp(it, HashMap(errorsByProduct))
            }

        val notPurchasedStream = PaymentPendingsManager
            .observeAllPendings()
            .filter {
                it.data.error == null
            }

        // Each emission holds only the product from the latest error-free event, so a purchase by
        // another product replaces the earlier one. The empty start value lets combineLatest emit
        // before any purchase.
        val purchasedStream = notPurchasedStream
            .map { // WithTimestamp is used to track changes
                WithTimestamp(it.timestamp, mapOf(it.data.productId to PaymentStatus.Purchased))
            }.startWith(WithTimestamp(System.currentTimeMillis(), emptyMap()))

        val pendingStream = PaymentPendingsManager
            .observePendingProducts()
            .map { // WithTimestamp is used to track changes
                WithTimestamp(it.timestamp,
                    it.data.associate { entry ->
                        entry.productIdentity to PaymentStatus.Pending(
                            entry.storeProductId
                        )
                    }
                )
            }

        // Emits only after all three streams have emitted; the pending stream has no start value,
        // so nothing arrives until it does.
        val combineAll = Observable.combineLatest(
            pendingStream,
            purchasedStream,
            errorStream,
        ) { pendings, purchased, errors ->
            WithTimestamp(
                maxOf(pendings.timestamp, maxOf(purchased.timestamp, errors.timestamp)),
                // Later maps override earlier ones: purchased over pending over error
                (errors.data + pendings.data) + purchased.data
            )
        }.distinctUntilChanged()

        return combineAll
    }

    /**
     * Resolves one product by recency rather than by a fixed priority.
     */
    fun observeProductStatus(productId: ProductIdentity): Observable<WithTimestamp<PaymentStatus>> {
        val errorStream = statusChanges
            .startWith((System.currentTimeMillis()))
            .map { // WithTimestamp is used to track changes
                WithTimestamp(it, errorsByProduct[productId])
            }
            .distinctUntilChanged()

        val purchasedStream = PaymentPendingsManager
            .observeAllPendings()
            .filter { it.data.productId == productId }
            .filter { it.data.error == null }
            .map { // WithTimestamp is used to track changes
                WithTimestamp<PaymentStatus?>(it.timestamp, PaymentStatus.Purchased)
            }.startWith(WithTimestamp<PaymentStatus?>(System.currentTimeMillis(), null))

        val pendingStream = PaymentPendingsManager
            .observePendingPlanByProduct(productId)
            .map { // WithTimestamp is used to track changes
                WithTimestamp(it.timestamp, it.data?.let { pendingId: String -> PaymentStatus.Pending(pendingId) })
            }

        val combineAll = Observable.combineLatest(
            pendingStream,
            purchasedStream,
            errorStream,
        ) { pendings, purchased, errors ->
            val statuses = listOf(pendings, purchased, errors).sortedBy { it.timestamp }
            // The most recent non-empty status wins
            WithTimestamp(
                statuses.last().timestamp,
                statuses.lastOrNull { it.data != null }?.data ?: PaymentStatus.Idle
            )
        }.distinctUntilChanged()

        return combineAll
    }

    fun observeProductsStatuses(): Observable<WithTimestamp<Map<ProductIdentity, PaymentStatus>>> {
        val errorStream = statusChanges
            .startWith((System.currentTimeMillis()))
            .map { // WithTimestamp is used to track changes
                WithTimestamp(it, HashMap(errorsByProduct))
            }

        val pendingsStream = PaymentPendingsManager
            .observePendingProducts()
            .map { // WithTimestamp is used to track changes
                WithTimestamp(
                    it.timestamp,
                    it.data.associate { entry ->
                        entry.productIdentity to PaymentStatus.Pending(
                            entry.storeProductId
                        )
                    }
                )
            }

        // Has no purchased stream, so a product shows pending over error and never shows
        // purchased.
        return Observable.combineLatest(errorStream, pendingsStream) { errors, pendings ->
            WithTimestamp(
                maxOf(pendings.timestamp, errors.timestamp),
                errors.data + pendings.data
            )
        }
    }
}
