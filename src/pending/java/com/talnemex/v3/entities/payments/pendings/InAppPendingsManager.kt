/*
 * Supplies the polling base's status check for in-app purchases from the in-app validation status,
 * and treats a missing payment id as pending.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.api.ApiSubscriptions
import by.a1.common.payments.PaymentStatus
import rx.Single

object InAppPendingsManager : ExternalPendingsManagerBase() {
    override fun getPaymentStatus(payment: PendingPayment): Single<PaymentStatus> =
            payment.paymentId?.let {
                ApiSubscriptions()
                        .getInAppValidationStatus(it)
                        .map {
                            // Any non-pending validation counts as Purchased, so this mapping
                            // never produces an Error status.
                            if (it.isPending) PaymentStatus.Pending(payment.planId)
                            else PaymentStatus.Purchased
                        }
            } ?: Single.just<PaymentStatus>(PaymentStatus.Pending(payment.planId))
}
