/*
 * Pages through a chunked loader and returns every item, following each chunk's nextChunkParams
 * until a chunk has none.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/**
 * Load all items using [SingleInteractor] for specific [TParams]
 */
class GetAllItemsInteractor<TItem, TParams>(
    private val getChunkInteractor: SingleInteractor<ItemsChunk<TParams, TItem>, in TParams>
) : SingleInteractor<List<TItem>, TParams> {
    override fun interact(params: TParams): Single<List<TItem>> {
        return loadNextChunkAndCombine(ItemsChunk(emptyList(), params))
            .map { it.items }
    }

    private fun loadNextChunkAndCombine(previousChunk: ItemsChunk<TParams, TItem>): Single<ItemsChunk<TParams, TItem>> {
        val nextChunkParams = previousChunk.nextChunkParams
        return if (nextChunkParams != null) {
            // The recursion reads nextChunkParams from the result of ItemsChunk.combine, so
            // combine decides whether another request is made.
            getChunkInteractor.interact(nextChunkParams)
                .map { ItemsChunk.combine(previousChunk, it) }
                .flatMap { loadNextChunkAndCombine(it) }
        } else {
            // Loading stops here, and a failing chunk fails the whole result.
            Single.just(previousChunk)
        }
    }
}
