/*
 * Keeps products from the cached promo product list where some plan has some phase whose promos
 * include an id equal to the given promo item's id. Each kept product is converted into a
 * ProductItem bound to that promo, and the filtering runs again on every call.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.products.items.PromoCodeItem
import rx.Single

/**
 * Caches dto of all promo products and returns the products
 * having a phase with the given promo code
 */
class GetProductsByPromoCodeInteractor : SingleInteractor<List<ProductItem>, PromoCodeItem> {
    private val allProductsCache = RxSingleCache {
        ApiSubscriptions().getAllPromoProducts(null)
    }

    override fun interact(promoCodeItem: PromoCodeItem): Single<List<ProductItem>> =
            allProductsCache
                    .get()
                    .map { products ->
                        products
                                .filter {
                                    // A null plans, phases or promos list counts as no match, so
                                    // such a product is dropped rather than failing.
                                    it.plans?.any {
                                        it.phases?.any {
                                            it.promos?.any {
                                                it.id == promoCodeItem.id
                                            } ?: false
                                        } ?: false
                                    } ?: false
                                }
                                .map { ProductItem.fromDtoWithPromo(it, promoCodeItem) }
                    }

}
