/*
 * Emits the featured products, each marked Purchased or Idle by whether the current user is
 * subscribed to it. Each subscriptions-changed signal re-reads the product ids of the user's
 * subscriptions, or yields an empty list when the user is not authorized. The latest ids are
 * combined with the latest featured products, so a change in either source re-emits, and nothing
 * is emitted until both sources have produced a value.
 */
package by.a1.common.content.products

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.subscriptions.SubscriptionsRepository
import by.a1.common.features.difflist.WithId
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.SubscriptionsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import toothpick.InjectConstructor

@InjectConstructor
class ObserveAllFeaturedProducts(
    private val productsRepository: ProductsRepository,
    private val subscriptionsRepository: SubscriptionsRepository,
    private val userUseCase: UserUseCase,
) {
    operator fun invoke(): Flow<List<Purchasable.Product>> = combine(
        SubscriptionsManager
            .observeSubscriptionsChanged()
            .flatMapLatest {
                if (userUseCase.isAuthorized()) {
                    flow {
                        emit(subscriptionsRepository.getAllSubscriptions().map { it.product.id })
                    }
                } else {
                    flow {
                        emit(listOf())
                    }
                }
            },
        productsRepository.observeFeaturedProducts()
    ) { subscriptions, products ->
        productsWithPaymentStatusFromSubs(subscriptions, products)
    }

    private fun productsWithPaymentStatusFromSubs(
        subscriptions: List<String>,
        products: List<Purchasable.Product>,
    ) =
        products.map { product ->
            product.copy(paymentStatus = product.getPaymentStatusFromSubscriptions(subscriptions))
        }

    /**
     * Matches the product id against the subscribed product ids. For example, ids ["a"] mark
     * product "a" as Purchased and product "b" as Idle.
     */
    private fun WithId.getPaymentStatusFromSubscriptions(subscriptions: List<String>) =
        if (subscriptions.contains(id)) PaymentStatus.Purchased else PaymentStatus.Idle
}
