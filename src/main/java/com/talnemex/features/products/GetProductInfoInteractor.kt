/*
 * Supplies a ProductInfo as an rx Single, taken either from an already loaded FeaturedProductItem
 * or from the subscriptions API by product id with an optional promo code. The secondary
 * constructors choose the source, and get returns that same Single on each call.
 */
package com.talnemex.features.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.features.featuredProducts.FeaturedProductItem
import by.a1.common.content.products.items.FeaturedProductBannerItem
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import com.talnemex.v3.items.Price
import com.talnemex.v3.items.ProductPlans
import by.a1.common.payments.products.items.PromoCodeItem
import rx.Single

class GetProductInfoInteractor(
    private val loadProduct: Single<ProductInfo>
) {
    /**
     * Converts the item up front, so subscribers get the value without a request.
     */
    constructor(item: FeaturedProductItem) : this(Single.just(infoOf(item)))
    constructor(productId: String, promo: PromoCodeItem? = null) :
            this(
                loadProduct = loadInfo(productId, promo)
            )

    fun get(): Single<ProductInfo> = loadProduct

    private companion object {
        fun loadInfo(productId: String, promo: PromoCodeItem?) =
            ApiSubscriptions().getFeaturedProduct(productId, promo?.id).map { dto ->
                ProductInfo(
                    id = dto.id,
                    description = FeaturedProductDescriptionItem.fromDto(dto),
                    banner = FeaturedProductBannerItem.fromDto(dto),
                    plans = (if (promo == null) ProductPlans.fromDto(dto.plans)
                    else ProductPlans.fromDto(dto.plans, promo).let {
                        // With a promo, only plans priced as Price.Promo are kept, and the others
                        // are filtered out of the copied plans.
                        it.copy(plans = it.plans.filter { plan ->
                            plan.price is Price.Promo
                        })
                    })
                )
            }

        /**
         * Full items map field for field, while Compact items have no banner, so it is set to
         * null.
         */
        fun infoOf(item: FeaturedProductItem) = when (item) {
            is FeaturedProductItem.Full -> ProductInfo(
                id = item.id,
                description = item.description,
                banner = item.banner,
                plans = item.plans
            )
            is FeaturedProductItem.Compact -> ProductInfo(
                id = item.id,
                description = item.description,
                banner = null,
                plans = item.plans
            )
        }
    }
}
