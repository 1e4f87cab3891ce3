/*
 * Pages through a chunked loader and keeps only the items that pass the filter callback against
 * the fixed value. Each chunk's nextChunkParams drives the next request recursively until a chunk
 * has none.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/**
 * Load all items with provided params using [SingleInteractor] and filter them by provided [value] and callback [filter].
 */
class GetAllItemsFilteredInteractor<TItem, TParams, TValue>(
    private val getChunkInteractor: SingleInteractor<ItemsChunk<TParams, TItem>, in TParams>,
    private val value: TValue,
    private val filter: (item: TItem, value: TValue) -> Boolean
) : SingleInteractor<List<TItem>, TParams> {
    override fun interact(params: TParams): Single<List<TItem>> {
        // The seed chunk holds no items, so the result contains only fetched items that passed the
        // filter.
        return loadNextChunkAndCombine(ItemsChunk(emptyList(), params))
            .map { it.items }
    }

    private fun loadNextChunkAndCombine(previousChunk: ItemsChunk<TParams, TItem>): Single<ItemsChunk<TParams, TItem>> {
        val nextChunkParams = previousChunk.nextChunkParams
        return if (nextChunkParams != null) {
            getChunkInteractor.interact(nextChunkParams)
                .map {
                    val filtered = it.items.filter { item -> filter.invoke(item, value) }
                    // copy keeps the fetched chunk's nextChunkParams but swaps in the accumulated
                    // list; e.g. 3 items kept earlier plus 2 kept now gives 5.
                    it.copy(items = previousChunk.items + filtered)
                }
                .flatMap { loadNextChunkAndCombine(it) }
        } else {
            // Null next params ends the recursion; an error in any chunk fails the whole load and
            // discards the items gathered so far.
            Single.just(previousChunk)
        }
    }
}
