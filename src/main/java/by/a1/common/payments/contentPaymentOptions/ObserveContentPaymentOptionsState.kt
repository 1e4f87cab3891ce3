/*
 * Turns the purchasable stream for one content item into a stream of payment-option states. Each
 * content emission is stored in currentContent and its status flow is followed, and a newer
 * emission switches to the newer status flow. Non-content emissions yield a null status. The
 * status then filters products and rent plans into available or pending entries. runForRentPlan
 * reuses the stored content, so it only acts after observeOptions has been collected and has seen
 * content.
 */
package by.a1.common.payments.contentPaymentOptions

import by.a1.common.content.purchasableContent.ObservePurchasable
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

import toothpick.InjectConstructor

@InjectConstructor
class ObserveContentPaymentOptionsState(
    private val observePurchasable: ObservePurchasable,
    private val observeContentStatus: ObserveContentStatus
) {
    /**
     * Shared by the flow pipeline and runForRentPlan. The later map steps read the latest content
     * from here rather than from the stream value.
     */
    private var currentContent: Purchasable.Content? = null

    fun observeOptions(contentIdentity: PurchasableIdentity.Content, promo: PromoCodeItem?): Flow<ContentPaymentsOptionsState> {
        // Each status is paired with currentContent before distinctUntilChanged. A new content
        // with an unchanged status therefore still passes, and only repeats of both the status and
        // the content are dropped.
        return observePurchasable(contentIdentity, promo)
            .transformLatest { purchasable ->
                if (purchasable is Purchasable.Content) {
                    currentContent = purchasable
                    // If the status observer returns no flow, a single null status is emitted
                    // instead.
                    emitAll(observeContentStatus(purchasable) ?: flowOf<ContentStatus?>(null))
                } else {
                    emitAll(flowOf<ContentStatus?>(null))
                }
            }
            .map { status -> status to currentContent }
            .distinctUntilChanged()
            .map { it.first }
            .map { status: ContentStatus? ->
                val content: Purchasable.Content = currentContent!!
                // a missing status matches no known branch
                if (status == null) throw NoWhenBranchMatchedException()
                // AccessGranted offers nothing. Pending keeps only products with at least one plan
                // id in planIds: planIds [a] keeps a product with plans [a, b] and drops one with
                // [c]. All kept products are flagged pending.
                val products = when (status) {
                    ContentStatus.AccessGranted -> emptyList()
                    ContentStatus.AvailableToPurchase -> content.products.mapProductsToStatus(false)
                    is ContentStatus.Pending -> {
                        content.products.filter { product -> status.planIds.intersect(product.plans.map { it.id }).isNotEmpty() }
                            .mapProductsToStatus(true)
                    }
                }

                // Rent plans follow the same rule by their own id. AvailableToPurchase lists all
                // plans as not pending, and Pending lists only the plans whose id appears in
                // planIds.
                val tvodPlans = when (status) {
                    ContentStatus.AccessGranted -> emptyList()
                    ContentStatus.AvailableToPurchase -> content.tvodPlans.mapToStatus(false)
                    is ContentStatus.Pending -> {
                        content.tvodPlans.filter { it.id in status.planIds }.mapToStatus(true)
                    }
                }

                val estPlans = when (status) {
                    ContentStatus.AccessGranted -> emptyList()
                    ContentStatus.AvailableToPurchase -> content.estPlans.mapToStatus(false)
                    is ContentStatus.Pending -> {
                        content.estPlans.filter { it.id in status.planIds }.mapToStatus(true)
                    }
                }

                ContentPaymentsOptionsState(
                    status,
                    content = content,
                    products = products,
                    tvodPlans = tvodPlans,
                    estPlans = estPlans
                )
            }
    }

    /**
     * Wraps every plan with the same pending flag and keeps the list order.
     */
    private fun <T : PlanItem> List<T>.mapToStatus(pending: Boolean): List<PlanToStatus<T>> {
        return map { PlanToStatus(it, pending) }
    }

    private fun List<Purchasable.Product>.mapProductsToStatus(pending: Boolean): List<ProductToStatus> {
        return map { ProductToStatus(it, pending) }
    }

    /**
     * Returns null without calling action when no content has been stored yet. Otherwise it runs
     * action with the latest content and returns Unit.
     */
    fun runForRentPlan(rentPlan: PlanItem.Rent, action: (Purchasable.Content, PlanItem.Rent) -> Unit): Unit? {
        val content = currentContent ?: return null
        action(content, rentPlan)
        return Unit
    }
}
