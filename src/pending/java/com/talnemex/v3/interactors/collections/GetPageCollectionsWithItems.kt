/*
 * Serves chunks of either collections or collection items, chosen by the params type. For
 * collections params it fetches a page, loads each collection's items, zips them into
 * CollectionWithItems entries and drops collections with no items. When the first page holds
 * exactly one collection, there is no next page and the flag allows it, that collection's item
 * chunk is returned instead. Item params go straight to the item interactor.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionsParams
import rx.Single

class GetPageCollectionsWithItems(
        private val itemsListAsResultSupported: Boolean = true
) : GetChunkInteractor<Any, Any> {
    private val getCollections = GetPageCollections()
    private val getCollectionItems = GetCollectionItemsInteractor()

    override fun interact(params: Any): Single<ItemsChunk<Any, Any>> {
        // Any other params type throws when interact is called, not as an error inside the
        // returned Single.
        return when (params) {
            is CollectionsParams -> loadCollections(params)
            is CollectionItemsParams -> getCollectionItems.interact(params).map { it as ItemsChunk<Any, Any> }
            else -> throw Exception("Unsupported params: $params")
        }
    }

    private fun loadCollections(params: CollectionsParams): Single<ItemsChunk<Any, Any>> =
            getCollections.interact(params).flatMap { chunk ->
                // A single collection on the whole page is shown as a plain list of its items
                if (params.offset == 0 && chunk.items.size == 1 && chunk.nextChunkParams == null && itemsListAsResultSupported) {
                    getCollectionItems.interact(chunk.items.first().itemsLoadingParams)
                } else {
                    val listOfSingles = chunk.items.map { item ->
                        getCollectionItems.interact(item.itemsLoadingParams).map { CollectionWithItems(item, it.items) }
                    }
                    // An empty page is answered with an empty chunk that still carries the
                    // next-page params.
                    if (listOfSingles.isEmpty()) Single.just(ItemsChunk(emptyList<CollectionWithItems>(), chunk.nextChunkParams))
                    else Single.zip(listOfSingles) { collections ->
                        ItemsChunk(
                                collections
                                        .map { it as CollectionWithItems }
                                        .filter { it.items.isNotEmpty() },
                                chunk.nextChunkParams
                        )
                    }
                }
            }

    companion object {
        const val minSizeToExpandCollection = 10
    }
}
