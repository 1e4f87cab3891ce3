/*
 * Produces a flow of subscriptions screen state. For an authorized user, the repository's product
 * stream is passed to the injected use case, and each combined result is mapped into a
 * SubscriptionsState. Otherwise the flow emits a single state with both lists empty.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.products.ProductsRepository
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveSubscriptionsState(
    private val productsRepository: ProductsRepository,
    private val observeSubscriptionsAndProducts: ObserveSubscriptionsAndProducts,
) {

    /**
     * Authorization is checked once, when observe() is called, so the chosen branch holds for the
     * whole returned flow; a later login or logout only takes effect on a new observe() call.
     */
    fun observe(): Flow<SubscriptionsState> = if (UserInfo.isAuthorized()) {
        // Each emission from the use case yields one new state, and the subscriptions list passes
        // through unchanged.
        observeSubscriptionsAndProducts(productsRepository.observeAllProducts()).map { result ->
            SubscriptionsState(
                subscriptions = result.subscriptions,
                // Only products that are not purchased yet are offered
                products = result.products.filter { it.paymentStatus != PaymentStatus.Purchased },
            )
        }
    } else {
        // This flow emits once and then completes, so unauthorized collectors get no further
        // updates.
        flowOf(SubscriptionsState(subscriptions = emptyList(), products = emptyList()))
    }
}
