/*
 * Builds the subscriptions screen content from the user's subscriptions and the product catalogue.
 * Products the user already subscribes to are removed from the catalogue list, so each product
 * appears either as a subscription or as an anonymous product, never both.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionsScreenContent
import rx.Observable

class ObserveSubscriptionsScreenStateInteractor : ObservableInteractor<SubscriptionsScreenContent, NoParams> {

    // Loads the available products and converts them to items
    private val internalInteractor = ObserveSubscriptionsAndProductsInteractor {
        Api().getProducts().map { response ->
            response.map { ProductItem.fromDto(it) }
        }
    }

    override fun interact(params: NoParams): Observable<SubscriptionsScreenContent> {
        return internalInteractor.interact(params).map { data ->
            val subscribedProductsIds = data.subscriptions.map { it.product.id }
            // A product is kept only if no subscription points to its id. For example, products A,
            // B and C with one subscription to B give A and C.
            val anonymousProductItems = data.products.filter { it.id !in subscribedProductsIds }
            SubscriptionsScreenContent(
                data.subscriptions,
                anonymousProductItems
            )
        }
    }
}
