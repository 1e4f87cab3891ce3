/*
 * Streams the products a promo code unlocks, and for signed-in users narrows them to the ones not
 * yet bought.
 */
package by.a1.androidTv.screens.promoCode

import by.a1.common.api.UserInfo
import by.a1.common.content.products.ProductsRepository
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.PaymentStatus
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class ObserveAvailableProductsByPromoCode(
	private val productsRepository: ProductsRepository,
	private val observeSubscriptionsAndProducts: ObserveSubscriptionsAndProducts
) {
	operator fun invoke(promoCodeItem: PromoCodeItem): Flow<List<Purchasable.Product>> {
		// Authorization is checked once per invoke, so a later login or logout does not change the
		// branch of a flow already returned.
		return if (UserInfo.isAuthorized()) {
			// Products marked Purchased are dropped, so a list of three with one purchased emits
			// two.
			observeSubscriptionsAndProducts(
				productsRepository.observePromoProducts(promoCodeItem)
			).map { subscriptionsAndProducts ->
				subscriptionsAndProducts.products.filter { it.paymentStatus != PaymentStatus.Purchased }
			}
		} else {
			// Guests get the repository list unfiltered.
			productsRepository.observePromoProducts(promoCodeItem)
		}
	}
}
