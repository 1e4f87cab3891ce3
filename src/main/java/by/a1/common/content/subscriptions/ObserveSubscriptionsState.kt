/*
 * Exposes a flow of subscription state that follows the user's authorization status. On each
 * authorization change it switches to a new inner flow. For an authorized user, that flow pairs
 * all products with the user's subscriptions and offers only unpurchased products. For an
 * unauthorized user, it emits one empty state.
 */
package by.a1.common.content.subscriptions

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.products.ProductsRepository
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

import toothpick.InjectConstructor

@InjectConstructor
class ObserveSubscriptionsState(
    internal val productsRepository: ProductsRepository,
    internal val observeSubscriptionsAndProducts: ObserveSubscriptionsAndProducts,
    private val userUseCase: UserUseCase,
) {
    operator fun invoke(): Flow<SubscriptionsState> {
        // flatMapLatest cancels the previous inner flow whenever authorization changes, so product
        // updates from a signed-in session stop once the user signs out.
        return userUseCase.isAuthorizedFlow().flatMapLatest { isAuthorized ->
            if (isAuthorized) {
                observeSubscriptionsAndProducts.observeProductsForUser(productsRepository.observeAllProducts())
                    .map { subscriptionsAndProducts ->
                        val subscriptions = subscriptionsAndProducts.subscriptions
                        // Only products that are not purchased yet
                        val nonPurchased = subscriptionsAndProducts.products.filter {
                            it.paymentStatus != PaymentStatus.Purchased
                        }
                        SubscriptionsState(
                            subscriptions = subscriptions,
                            availableProducts = nonPurchased,
                            pendingProductId = subscriptionsAndProducts.pendingProductId,
                            pendingPlanId = subscriptionsAndProducts.pendingPlanId,
                        )
                    }
            } else {
                // Emits once, with empty lists and no pending product or plan, then waits for the
                // next authorization change.
                flowOf(SubscriptionsState(emptyList(), emptyList(), null, null))
            }
        }
    }
}
