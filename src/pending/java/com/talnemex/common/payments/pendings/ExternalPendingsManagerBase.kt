/*
 * Tracks payments awaiting external confirmation in a shared set and hands each entry to the
 * subclass's getPaymentStatus from the pendingCheck stream. When a status is no longer Pending,
 * the entry is removed and a PendingPurchase is pushed to completions. That PendingPurchase
 * carries the error if the status is Error, and its paymentInfo gets the entry's orderId when its
 * own is blank. observePendingPayments merges add events, completion timestamps and pendingCheck,
 * and maps each one to a snapshot of the set. A user change clears the set.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.api.auth.AuthStatus
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.base.WithTimestamp
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.DebugLog
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

abstract class ExternalPendingsManagerBase {
    protected abstract fun getPaymentStatus(payment: PaymentEntry): Single<PaymentStatus>

    /**
     * The copy-on-write set lets the check iterate while addPendingPayment or the user-change
     * handler mutates it, and equal entries are stored only once.
     */
    private val pendingPayments:MutableSet<PaymentEntry> = CopyOnWriteArraySet()

    // Checks the statuses of pending payments; emits no values itself, finished payments go to completions
    private val pendingCheck: Observable<Long> = Observable.y(5, TimeUnit.SECONDS)
        .s {
            // While offline no entry is checked, so nothing is removed or completed until the
            // device is back online.
            if (OfflineModeManager.isOffline()) return@s Observable.from(emptyList<PaymentEntry>())
            // toList copies the entries, so the check works on a fixed list even if payments are
            // added meanwhile.
            return@s Observable.from(pendingPayments.toList())
        }.s { pending ->
            getPaymentStatus(pending).o()
                .onErrorResumeNext(Observable.empty<PaymentStatus>())
                .q { it !is PaymentStatus.Pending }
                .doOnNext { status ->
                    pendingPayments.remove(pending)
                    val name = this@ExternalPendingsManagerBase.javaClass.name
                    if (DebugLog.isEnabled()) {
                        DebugLog.d(name, "onPendingCompleted ${status}")
                    }
                    // Only Error statuses become the error, and any other non-pending status gives
                    // null, which means success.
                    val error = (status as? PaymentStatus.Error)
                    val paymentInfo = pending.paymentInfo
                    // apply changes the entry's own PaymentInfo object: with orderId "" and an
                    // entry orderId "A1", that object ends up holding "A1".
                    val correctPaymentInfo = paymentInfo?.apply {
                        if (orderId.isNullOrEmpty()) {
                            orderId = pending.orderId
                        }
                    }

                    completions.onNext(
                        WithTimestamp(
                            data = PendingPurchase(
                                product = pending.product,
                                error = error,
                                paymentInfo = correctPaymentInfo
                            )
                        )
                    )
                }
        }
        .map { System.currentTimeMillis() }
        .onErrorReturn { System.currentTimeMillis() }
        .q { false }
        .O()

    private val changes = PublishSubject.create<Long>()
    private val completions = PublishSubject.create<WithTimestamp<PendingPurchase>>()

    /**
     * This is exposed as a plain Observable, so subscribers can listen but cannot emit.
     */
    val getCompletions: Observable<WithTimestamp<PendingPurchase>> get() = completions

    init {
        // Every user change drops all entries, so one account's payments are never checked under
        // another.
        AuthStatus.observeUserChanges().subscribeBy {
            pendingPayments.clear()
        }
    }

    /**
     * Each trigger's timestamp is paired with a fresh copy of the set, so subscribers never hold
     * the live collection.
     */
    fun observePendingPayments(): Observable<WithTimestamp<List<PaymentEntry>>> = changes
        .H(completions.map { it.timestamp })
        .H(pendingCheck)
        .Q(System.currentTimeMillis())
        .map { WithTimestamp(it, pendingPayments.toList()) }

    fun addPendingPayment(
        paymentId: String,
        productId: ProductIdentity,
        planId: String,
        paymentInfo: PaymentInfo?
    ) {
        val paymentEntry =
            PaymentEntry(planId = planId, product = productId, orderId = paymentId, paymentInfo)
        pendingPayments.add(paymentEntry)
        // Emitting after the add lets observers see the new entry without waiting for a check.
        changes.onNext(System.currentTimeMillis())
    }
}
