/*
 * Resolves a pending payment's status through the subscriptions repository, which is taken from a
 * dependency scope opened when the object initializes.
 */
package by.a1.common.payments.pendings

import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.payments.PaymentStatus
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

object ExternalPendingsManager : ExternalPendingsManagerBase() {

    private val scope = KTP.openRootScope().openSubScope(ExternalPendingsManager::class)
    private val subscriptionsRepository: SubscriptionsRepository = scope.getInstance()

    override suspend fun checkPaymentStatus(payment: PendingPayment): PaymentStatus {
        // Without a payment id there is nothing to look up, so the payment stays pending under its
        // plan.
        val paymentId = payment.paymentId ?: return PaymentStatus.Pending(payment.planId)
        val paymentDto = subscriptionsRepository.getPayment(paymentId)
        // A missing DTO keeps the payment pending rather than failing it.
        return paymentDto?.let { PaymentStatus.fromPayment(it, payment.planId) } ?: PaymentStatus.Pending(payment.planId)
    }
}
