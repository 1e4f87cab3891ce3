package com.talnemex.v3.interactors.products

import by.a1.common.api.PaginationParams
import com.talnemex.api.ApiSubscriptions
import com.talnemex.api.toChunk
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import rx.Single

/**
 * Written from its caller (v3 FeaturedProductsPageFragment), which existed nowhere: one page of
 * the featured products, with the markers that ApiSubscriptions.getFeaturedProducts asks for.
 */
class GetFeaturedProducts : GetChunkInteractor<PaginationParams, FeaturedProductItem> {
    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, FeaturedProductItem>> =
        ApiSubscriptions.rest.featuredProducts(params.offset, params.limit, "featured,featured_compact")
            .toChunk(params) { copy(offset = it) }
            .map { chunk -> chunk.mapItems(FeaturedProductItem::fromDto) }
}
