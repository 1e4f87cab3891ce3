/*
 * Supplies the polling base's status check by fetching the payment from the subscriptions API and
 * converting it with the plan id.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.api.ApiSubscriptions
import by.a1.common.payments.PaymentStatus
import rx.Single

object ExternalPendingsManager : ExternalPendingsManagerBase() {
    override fun getPaymentStatus(payment: PendingPayment): Single<PaymentStatus> =
            payment.paymentId?.let {
                ApiSubscriptions()
                        .getPayment(it)
                        .map { PaymentStatus.fromPayment(it, payment.planId) }
            } ?: Single.just<PaymentStatus>(PaymentStatus.Pending(payment.planId))
}
