/*
 * Maps a pending in-app purchase to pending or purchased from its validation status, which the
 * subscriptions repository reports.
 */
package by.a1.common.payments.pendings

import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.payments.PaymentStatus
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

object InAppPendingsManager : ExternalPendingsManagerBase() {

    private val scope = KTP.openRootScope().openSubScope(InAppPendingsManager::class)
    private val subscriptionsRepository: SubscriptionsRepository = scope.getInstance()

    override suspend fun checkPaymentStatus(payment: PendingPayment): PaymentStatus {
        // Without a payment id the repository is not asked and the payment stays pending.
        val paymentId = payment.paymentId ?: return PaymentStatus.Pending(payment.planId)
        val validationStatus = subscriptionsRepository.getInAppValidationStatus(paymentId)
        // Every non-pending validation status counts as purchased, so this never returns an error
        // status.
        return if (validationStatus.isPending) {
            PaymentStatus.Pending(payment.planId)
        } else {
            PaymentStatus.Purchased
        }
    }
}
