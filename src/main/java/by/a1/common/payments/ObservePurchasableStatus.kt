/*
 * Converts the purchase status of a purchasable into one common PurchasableStatus flow. The source
 * it reads depends on the kind of identity: content items go through PaymentStatusManager, and
 * products go through the injected interactor. Each upstream value is mapped with an exhaustive
 * when, so any new status subtype must be handled here.
 */
package by.a1.common.payments

import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.products.ProductIdentity
import by.a1.common.payments.products.ProductStatus
import by.a1.common.payments.products.usecases.ObserveProductStatusInteractor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import toothpick.InjectConstructor

@InjectConstructor
class ObservePurchasableStatus(private val observeProductStatus: ObserveProductStatusInteractor) {
    operator fun invoke(purchasableIdentity: PurchasableIdentity): Flow<PurchasableStatus> {
        return when (purchasableIdentity) {
            is PurchasableIdentity.Content -> {
                // For content, the id is wrapped as a ProductIdentity.Purchase, and only the data
                // carried by each event is looked at.
                PaymentStatusManager
                    .observeProductStatus(ProductIdentity.Purchase(purchasableIdentity.id))
                    .map { statusEvent ->
                        when (val status = statusEvent.data) {
                            is PaymentStatus.Error -> PurchasableStatus.Available(status)
                            // Both Error and Idle map to Available. Error keeps its status as the
                            // argument, while Idle gives Available with no argument.
                            PaymentStatus.Idle -> PurchasableStatus.Available()
                            is PaymentStatus.Pending -> PurchasableStatus.Pending(status.planId)
                            PaymentStatus.Purchased -> PurchasableStatus.Purchased
                        }
                    }
            }
            is PurchasableIdentity.Product -> {
                // For products, the id is passed through unchanged. AvailableForSubscription
                // carries its error into Available, and PurchaseInProgress carries its planId into
                // Pending.
                observeProductStatus.observe(purchasableIdentity.id).map { productStatus ->
                    when (productStatus) {
                        is ProductStatus.AvailableForSubscription -> PurchasableStatus.Available(productStatus.error)
                        is ProductStatus.PurchaseInProgress -> PurchasableStatus.Pending(productStatus.planId)
                        is ProductStatus.Subscribed -> PurchasableStatus.Purchased
                    }
                }
            }
        }
    }
}
