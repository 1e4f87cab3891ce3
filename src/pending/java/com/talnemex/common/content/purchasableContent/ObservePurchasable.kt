/*
 * Sends a request to observe a purchasable to the repository that matches its identity kind:
 * content identities go to PurchasableContentRepository, and products go to ProductsRepository.
 */
package com.talnemex.common.content.purchasableContent

import com.talnemex.common.content.products.ProductsRepository
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor

@InjectConstructor
class ObservePurchasable(
    private val contentRepository: PurchasableContentRepository,
    private val productsRepository: ProductsRepository
) {
    operator fun invoke(
        purchasableIdentity: PurchasableIdentity,
        item: PromoCodeItem? = null,
        refresh: Boolean = false
    ): Flow<Purchasable> {
        // The `when` covers the sealed class with no else branch, so a new subtype will not
        // compile until it gets a branch here; `refresh` reaches only the product branch.
        return when (purchasableIdentity) {
            is PurchasableIdentity.Content ->
                contentRepository.observeContent(purchasableIdentity, item)
            is PurchasableIdentity.Product ->
                productsRepository.observeProduct(purchasableIdentity.id, item, refresh)
        }
    }
}
