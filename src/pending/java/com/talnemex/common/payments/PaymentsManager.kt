/*
 * Pays an existing invoice through an operator, stored-method or promo call, and keeps the local
 * and external pending-payment stores in step with the outcome. The kind of direct method chooses
 * the API call. Any other kind throws IllegalArgumentException from payImmediate itself, not as a
 * stream error, because the when runs while the chain is built. Promo replies carry no payment, so
 * they are replaced by a generated success DTO. The resulting status decides whether the entry
 * moves to external pendings or is recorded as completed. The result is reduced to a Completable.
 */
package com.talnemex.common.payments

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.features.analytics.PaymentInfo
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.common.payments.pendings.ExternalPendingsManager
import com.talnemex.common.payments.pendings.LocalPendingsManager
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.kotlin.extensions.rx.applyDefaults

import rx.Completable

object PaymentsManager {

    fun payImmediate(
        productId: ProductIdentity,
        planId: String,
        directMethod: PaymentMethodItem.Direct,
        invoiceId: String,
        analyticInfo: PaymentInfo,
    ): Completable = when (directMethod) {
        is PaymentMethodItem.Direct.Operator -> ApiSubscriptions().payOperator(invoiceId)
        is PaymentMethodItem.Direct.ExistingCard -> ApiSubscriptions().payWithPaymentMethod(
            invoiceId,
            directMethod.type.value,
            directMethod.id
        )

        is PaymentMethodItem.Direct.Promo -> ApiSubscriptions().payByPromo(invoiceId)
            .map { PaymentDto.generateSuccess() }

        else -> throw IllegalArgumentException("Immediate payment is not supported")
    }.d {
        // Marks the product as started and stores a local pending entry with the plan and
        // analytics info. The branches below remove or complete that same entry by product id.
        PaymentStatusManager.onPaymentStarted(productId)
        LocalPendingsManager.putPendingPayment(productId, planId, analyticInfo)
    }.e {
        // The status is built with this planId, so a Pending result carries the plan that was paid
        // for.
        val status = PaymentStatus.toStatus(it, planId)
        if (analyticInfo.orderId.isNullOrEmpty()) {
//mutate analyticInfo to have orderId as soon as it is created
            analyticInfo.orderId = it.id
        }
        when (status) {
            is PaymentStatus.Pending -> {
//tracked as an external pending from now on, so the local one is dropped
                ExternalPendingsManager.addPendingPayment(
                    it.id, productId, planId, analyticInfo
                )
                // The external entry is added before the local one is removed, so the payment is
                // never absent from both stores.
                LocalPendingsManager.removePendingPayment(productId)
            }

            is PaymentStatus.Error -> {
                // The Error status is passed on so that the completed record keeps the server's
                // reason and message.
                LocalPendingsManager.recordPaymentCompleted(productId, status, analyticInfo)
            }

            is PaymentStatus.Purchased -> {
                // A null status marks the completion as a success.
                LocalPendingsManager.recordPaymentCompleted(productId, null, analyticInfo)
            }

            is PaymentStatus.Idle -> Unit //just do nothing here
        }
    }.doOnError {
        // Any stream error, including a failure of the API call, completes the local entry with a
        // default Error. That Error has reason UNKNOWN and no message.
        LocalPendingsManager.recordPaymentCompleted(
            productId,
            PaymentStatus.Error(),
            analyticInfo
        )
    }.toCompletable().applyDefaults()
}
