/*
 * Produces a flow of the products that a promo code makes available. The source depends on whether
 * the user is authorized at the moment of the call. Authorized users get the repository's promo
 * products passed through the subscriptions-and-products observer, with purchased items removed.
 * Guests get the repository flow unchanged.
 */
package com.talnemex.smartphone.screens.personal.promocode

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.products.ProductsRepository
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveAvailableProductsByPromoCode(
    private val productsRepository: ProductsRepository,
    private val observeSubscriptionsAndProducts: ObserveSubscriptionsAndProducts,
) {
    operator fun invoke(promoCodeItem: PromoCodeItem): Flow<List<Purchasable.Product>> =
        if (UserInfo.isAuthorized()) {
            observeSubscriptionsAndProducts(productsRepository.observePromoProducts(promoCodeItem)).map { result ->
                result.products.filter { it.paymentStatus != PaymentStatus.Purchased }
            }
        } else {
            productsRepository.observePromoProducts(promoCodeItem)
        }
}
