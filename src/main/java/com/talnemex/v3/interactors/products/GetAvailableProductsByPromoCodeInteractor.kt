/*
 * Lists the products offered under a promo code, each turned into a ProductItem that carries that
 * promo. An authorized user gets the promo product fetch passed as a lambda into
 * ObserveSubscriptionsAndProductsInteractor, and products whose status is Purchased are removed
 * from each emitted result. An anonymous user gets the fetched list once, with nothing filtered
 * out.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiClient
import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsAndProductsInteractor
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.products.items.PromoCodeItem

import rx.Observable
import rx.Single

class GetAvailableProductsByPromoCodeInteractor : ObservableInteractor<List<ProductItem>, PromoCodeItem> {

    override fun interact(promoCodeItem: PromoCodeItem): Observable<List<ProductItem>> {
        return if (ApiClient.getTokenAuthenticator().isUserAuthorized) {
            internalInteractor(promoCodeItem)
                    .interact(NoParams())
                    .map { it.products.filter { it.paymentStatus != PaymentStatus.Purchased } }
        } else {
            // toObservable turns the Single into an Observable that emits one list and then
            // completes.
            getPromoProducts(promoCodeItem).toObservable()
        }
    }

    /**
     * A new interactor is built on each call, with a lambda that holds this promo code as its
     * product source.
     */
    private fun internalInteractor(promoCodeItem: PromoCodeItem) = ObserveSubscriptionsAndProductsInteractor {
        getPromoProducts(promoCodeItem)
    }

    private fun getPromoProducts(promoCodeItem: PromoCodeItem): Single<List<ProductItem>> = ApiSubscriptions()
            .getAllPromoProducts(promoCodeItem.id)
            .map { allPromoProducts -> allPromoProducts.map { ProductItem.fromDtoWithPromo(it, promoCodeItem) } }
}
