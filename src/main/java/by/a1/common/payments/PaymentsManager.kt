/*
 * Starts an immediate payment for a product and records the outcome in the pending stores. A local
 * pending entry is registered before the repository call that matches the direct payment method
 * type. The returned payment is then mapped to a status. A pending status moves the entry to the
 * external store, while errors and purchases complete the local entry.
 */
package by.a1.common.payments

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.features.analytics.PaymentInfo
import by.a1.common.payments.dtos.PaymentDto
import by.a1.common.payments.pendings.ExternalPendingsManager
import by.a1.common.payments.pendings.LocalPendingsManager
import by.a1.common.payments.products.ProductIdentity
import toothpick.ktp.KTP

object PaymentsManager {
    /**
     * The repository is resolved once, from a Toothpick sub-scope, when the object is first used.
     */
    private val scope = KTP.openRootScope().openSubScope(PaymentsManager::class)
    private val subscriptionsRepository: SubscriptionsRepository =
        scope.getInstance(SubscriptionsRepository::class.java, null)

    suspend fun payImmediate(
        productId: ProductIdentity,
        planId: String,
        paymentMethodItem: PaymentMethodItem.Direct,
        paymentMethodId: String,
        paymentInfo: PaymentInfo
    ) {
        // Any exception in this block, including the throw for an unsupported method, ends in
        // onFailure, which completes the local pending entry with a generic error.
        runCatching {
            PaymentStatusManager.clearError(productId)
            LocalPendingsManager.add(productId, planId, paymentInfo)

            when (paymentMethodItem) {
                is PaymentMethodItem.Direct.ExistingCard -> {
                    subscriptionsRepository.payWithPaymentMethod(
                        paymentId = paymentMethodId,
                        methodId = paymentMethodItem.type.value,
                        paymentMethodToken = paymentMethodItem.id
                    )
                }

                is PaymentMethodItem.Direct.Operator -> {
                    subscriptionsRepository.payOperator(paymentId = paymentMethodId)
                }

                is PaymentMethodItem.Direct.Promo -> {
                    subscriptionsRepository.payByPromo(promoCode = paymentMethodId)
                    // The promo call's result is not used: a generated success payment is returned
                    // instead, so the status mapping below still gets a payment.
                    PaymentDto.generateSuccess()
                }

                else -> throw IllegalArgumentException("Immediate payment is not supported")
            }
        }
            .onFailure { LocalPendingsManager.complete(productId, PaymentStatus.Error(), paymentInfo) }
            .onSuccess {
                val paymentStatus = PaymentStatus.fromPayment(it, planId)
                // The payment id fills orderId only when the caller supplied none.
                if (paymentInfo.orderId.isNullOrEmpty()) paymentInfo.orderId = it.id
                when (paymentStatus) {
                    is PaymentStatus.Pending -> {
                        // The external store takes over the pending entry, keyed by payment id, so
                        // the local entry is removed once it is added there.
                        ExternalPendingsManager.addPendingPayment(it.id, productId, planId, paymentInfo)
                        LocalPendingsManager.remove(productId)
                    }

                    is PaymentStatus.Error -> LocalPendingsManager.complete(productId, paymentStatus, paymentInfo)
                    is PaymentStatus.Purchased -> LocalPendingsManager.complete(productId, null, paymentInfo)
                    // fromPayment gives no Idle status.
                    is PaymentStatus.Idle -> Unit
                }
            }
    }
}
