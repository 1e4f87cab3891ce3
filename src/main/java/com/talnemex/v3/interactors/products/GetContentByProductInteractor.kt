/*
 * Builds one summary chunk for a product with up to three segments, for channels, movies and
 * series. The per-type interactors are subscribed together through Single.zip, so a result is
 * emitted only when all three succeed, and any one failure fails the whole chunk. Empty segments
 * are dropped, so a product with only movies gives a list of one element.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ContentByProductSegment
import by.a1.common.payments.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams

import rx.Single

class GetContentByProductInteractor : GetChunkInteractor<NamedItem, ContentByProductSegment> {
    private val getChannelsInteractor = GetChannelsByProductInteractor()
    private val getMoviesInteractor = GetMoviesByProductInteractor()
    private val getSeriesInteractor = GetSeriesByProductInteractor()

    override fun interact(params: NamedItem): Single<ItemsChunk<NamedItem, ContentByProductSegment>> =
        ProductItemsParams(productId = params.id).let { productItemsParams ->
            Single.zip(
                getChannelsInteractor.interact(productItemsParams),
                getMoviesInteractor.interact(productItemsParams),
                getSeriesInteractor.interact(productItemsParams)
            ) { channels, movies, series ->
                listOf(
                    createSegment(params, channels, ContentByProductSegment.Type.CHANNELS),
                    createSegment(params, movies, ContentByProductSegment.Type.MOVIES),
                    createSegment(params, series, ContentByProductSegment.Type.SERIES)
                )
                    .filter { it.items.isNotEmpty() }
                    .let { items -> ItemsChunk<NamedItem, ContentByProductSegment>(items) }
            }
        }

    /**
     * The parameter named channels takes whichever of the three chunks is passed in. A non-null
     * nextChunkParams marks that more items exist. The count falls back to the loaded size, so 12
     * items with no possibleTotalCount gives 12.
     */
    private fun createSegment(
        params: NamedItem,
        channels: ItemsChunk<ProductItemsParams, out Any>,
        type: ContentByProductSegment.Type
    ) = ContentByProductSegment(
        params,
        channels.items,
        channels.nextChunkParams != null,
        type,
        channels.possibleTotalCount ?: channels.items.size
    )
}
