/*
 * Asks the in-app validation call about a payment by its orderId. A pending result maps to Pending
 * with the plan id, any other result maps to Purchased, and a missing orderId stays Pending.
 */
package com.talnemex.common.payments.pendings

import com.talnemex.common.payments.ApiSubscriptions
import com.talnemex.common.payments.PaymentStatus
import rx.Single

object InAppPendingsManager : ExternalPendingsManagerBase() {
    override fun getPaymentStatus(payment: PaymentEntry): Single<PaymentStatus> {
        return payment.orderId?.let {
            ApiSubscriptions().getInAppValidationStatus2(it)
                .map {
                    if (it.isPending) PaymentStatus.Pending(payment.planId)
                    else PaymentStatus.Purchased
                }
        } ?: Single.just(PaymentStatus.Pending(payment.planId))
    }
}
