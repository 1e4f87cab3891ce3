/*
 * Turns one purchasable content item into a stream of access states. Access is checked once
 * through the repository, and if it is already allowed a single granted value is emitted.
 * Otherwise every update of the shared payment status map is reduced to granted, pending or
 * available to purchase. Only the content's own purchase and its subscription products are
 * considered.
 */
package by.a1.common.payments.contentPaymentOptions

import by.a1.common.content.accessability.AccessRepository
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.products.ProductIdentity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveContentStatus(
    private val accessRepository: AccessRepository,
) {
    suspend operator fun invoke(content: Purchasable.Content): Flow<ContentStatus> {
        // The content's own purchase identity comes first, followed by one subscription identity
        // per attached product.
        val productsIds = listOf(ProductIdentity.Purchase(content.id)) + content.products.map { product ->
            ProductIdentity.Subscription(product.id)
        }
        val accessIdentity = content.identity.contentIdentity
        if (accessRepository.checkIsAccessAllowed(accessIdentity)) {
            return flowOf(ContentStatus.AccessGranted)
        }

        val productsStatusesFlow = PaymentStatusManager.observeProductsStatusesWithPurchased()
        return productsStatusesFlow.map { productsStatusesWithTimestamp ->
            val filteredStatuses = productsStatusesWithTimestamp.data.filterKeys {
                it in productsIds
            }.values

            val purchased = filteredStatuses.filterIsInstance<PaymentStatus.Purchased>()
            val pendingStatuses = filteredStatuses.filterIsInstance<PaymentStatus.Pending>()

            // Purchased outranks pending. For example, one purchased and two pending matching
            // statuses still give AccessGranted.
            val status = when {
                purchased.isNotEmpty() -> ContentStatus.AccessGranted
                pendingStatuses.isNotEmpty() -> ContentStatus.Pending(pendingStatuses.map { it.planId })
                else -> ContentStatus.AvailableToPurchase
            }

            status
        }
    }
}
