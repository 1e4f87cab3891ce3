/*
 * Turns a purchasable identity into a coroutine Flow of payment view states, choosing the status
 * source by the identity's kind. Content identities are watched through the payment status manager
 * as purchase products, while product identities go through a newly created product status
 * interactor. Each Rx stream is converted to a Flow, and each emitted status is mapped to not
 * purchased, pending or purchased.
 */
package com.talnemex.smartphone.screens.payments

import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.PaymentStatusManager
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.usecases.ObserveProductStatusInteractor
import com.talnemex.kotlin.extensions.rx.toFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import productpayments.ProductPaymentStatus
import toothpick.InjectConstructor

@InjectConstructor
class ObservePurchasableStatus {

    operator fun invoke(purchasableIdentity: PurchasableIdentity): Flow<PaymentsViewModel> =
        when (purchasableIdentity) {
            is PurchasableIdentity.Content -> PaymentStatusManager
                .observePurchaseStatus(ProductIdentity.Purchase(purchasableIdentity.id))
                .toFlow()
                .map {
                    // Error and idle both become not purchased; only the error case passes its
                    // status along.
                    when (val status = it.data) {
                        is PaymentStatus.Error -> PaymentsViewModel.NotPurchased(status)
                        PaymentStatus.Idle -> PaymentsViewModel.NotPurchased()
                        is PaymentStatus.Pending -> PaymentsViewModel.Pending(status.planId)
                        PaymentStatus.Purchased -> PaymentsViewModel.Purchased
                    }
                }
            is PurchasableIdentity.Product -> ObserveProductStatusInteractor()
                .observeStatus(purchasableIdentity.id)
                .toFlow()
                .map {
                    // Pending keeps its plan id, and a not purchased status passes on its error.
                    when (it) {
                        is ProductPaymentStatus.NotPurchased -> PaymentsViewModel.NotPurchased(it.error)
                        is ProductPaymentStatus.Pending -> PaymentsViewModel.Pending(it.planId)
                        is ProductPaymentStatus.Purchased -> PaymentsViewModel.Purchased
                    }
                }
        }
}
