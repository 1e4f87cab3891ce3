/*
 * Loads one page of channels for a product from the API and turns each DTO into a
 * ShortChannelItem.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.params.ProductItemsParams

import rx.Single

class GetChannelsByProductInteractor : GetChunkInteractor<ProductItemsParams, ShortChannelItem> {
    override fun interact(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortChannelItem>> = Api()
        .getProductChannels(params)
        .map { chunk -> chunk.mapItems { ShortChannelItem.fromDto(it) } }
}
