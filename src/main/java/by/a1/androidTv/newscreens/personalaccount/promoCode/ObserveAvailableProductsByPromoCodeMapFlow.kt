/*
 * Turns a stream of subscription-and-product snapshots into a stream of product lists. Collecting
 * this flow collects the upstream, and each upstream value produces exactly one emitted list.
 */
package by.a1.androidTv.newscreens.personalaccount.promoCode

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.products.subscriptions.SubscriptionsAndProducts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the products of each upstream value that are not purchased yet
internal class ObserveAvailableProductsByPromoCodeMapFlow(
    private val upstream: Flow<SubscriptionsAndProducts>,
) : Flow<List<Purchasable.Product>> {
    override suspend fun collect(collector: FlowCollector<List<Purchasable.Product>>) {
        upstream.collect { subscriptionsAndProducts ->
            collector.emit(subscriptionsAndProducts.products
                .filter {
                    // Any status other than Purchased counts as available. If every product is
                    // purchased, an empty list is still emitted.
                    it.paymentStatus != PaymentStatus.Purchased
                }
            )
        }
    }
}
