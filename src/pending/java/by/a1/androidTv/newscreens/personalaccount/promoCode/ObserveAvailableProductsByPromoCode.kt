/*
 * Builds the flow of products a user can still buy by wrapping the subscriptions-and-products
 * observation in the purchase-status filter. Instances are created through constructor injection.
 */
package by.a1.androidTv.newscreens.personalaccount.promoCode

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.products.ProductsRepository
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor

@InjectConstructor
class ObserveAvailableProductsByPromoCode(
    private val productsRepository: ProductsRepository,
    private val observeSubscriptionsAndProducts: ObserveSubscriptionsAndProducts,
    private val userUseCase: UserUseCase
) {

    operator fun invoke(): Flow<List<Purchasable.Product>> {
        // Each invoke call builds a new upstream flow from the injected use case, so separate
        // callers do not share one flow instance.
        val purchaseStatusesFlow = observeSubscriptionsAndProducts()

        return ObserveAvailableProductsByPromoCodeMapFlow(purchaseStatusesFlow)
    }

}
