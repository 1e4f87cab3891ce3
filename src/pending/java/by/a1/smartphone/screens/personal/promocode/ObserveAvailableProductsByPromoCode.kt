package by.a1.smartphone.screens.personal.promocode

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
    // A signed-in user's promo products go through observeSubscriptionsAndProducts, and any
    // already Purchased are dropped. A guest gets the repository list unfiltered.
    return if (UserInfo.isAuthorized()) {
      return observeSubscriptionsAndProducts.observeProductsForUser(
          productsRepository.observePromoProducts(promoCodeItem)
      ).map { subscriptionAndProducts ->
        subscriptionAndProducts.products.filter { product ->
          product.paymentStatus != PaymentStatus.Purchased
        }
      }
    } else {
      productsRepository.observePromoProducts(promoCodeItem)
    }
  }
}
