/*
 * Resolves a stored payment's status from the subscriptions API and maps the reply together with
 * the payment's plan id.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.PaymentStatus
import rx.Observable

internal object ExternalPendingsManager : ExternalPendingsManagerBase() {
    /**
     * A null paymentId makes no API call and emits a single Pending status for the plan.
     */
    override fun getPaymentStatus(payment: PaymentEntry): Observable<PaymentStatus> =
        payment
            .paymentId
            ?.let { ApiSubscriptions().getPayment(it) }
            ?.map { PaymentStatus.fromDto(it, payment.planId) }
            ?: Observable.just(PaymentStatus.Pending(payment.planId))
}
