/*
 * Loads one page of series for a product from the API and turns each DTO into a
 * ShortSeriesPosterItem.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.ProductItemsParams

import rx.Single

class GetSeriesByProductInteractor : GetChunkInteractor<ProductItemsParams, ShortSeriesPosterItem> {
    override fun interact(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortSeriesPosterItem>> = Api()
        .getProductSeries(params)
        .map { chunk -> chunk.mapItems { ShortSeriesPosterItem.fromDto(it) } }
}
