/*
 * Returns a flow of purchasable data for an identity, sending content identities to the content
 * repository and product identities to the products repository, with the optional promo code
 * passed to either.
 */
package by.a1.common.content.purchasableContent

import by.a1.common.content.products.ProductsRepository
import by.a1.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor

@InjectConstructor
class ObservePurchasable(
        private val contentRepository: PurchasableContentRepository,
        private val productsRepository: ProductsRepository,
) {

    operator fun invoke(purchasableIdentity: PurchasableIdentity, item: PromoCodeItem? = null): Flow<Purchasable> {
        // The when covers every subclass of the sealed identity, so a new subtype will not compile
        // until it is routed here.
        return when (purchasableIdentity) {
            is PurchasableIdentity.Content -> contentRepository.observeContent(purchasableIdentity, item)
            is PurchasableIdentity.Product -> productsRepository.observeProduct(purchasableIdentity.id, item)
        }
    }
}
