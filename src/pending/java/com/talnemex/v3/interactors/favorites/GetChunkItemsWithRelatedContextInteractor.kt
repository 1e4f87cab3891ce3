/*
 * Wraps another chunk loader and pairs each loaded item with one fixed related-content context.
 * For the Favorites context the items are first reordered to follow the order of the requested
 * ids. Paging fields pass through unchanged.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.features.player.related.RelatedContentContext
import com.talnemex.v3.items.ContentItem
import com.talnemex.v3.items.params.PaginatedByIdsParams

import dh.g_2

import related.ItemWithRelatedContext

import pagination.ListPageState

import loaders.ItemsListInteractor

class GetChunkItemsWithRelatedContextInteractor<T : ContentItem>(
    private val getChunkInteractor: ItemsListInteractor<PaginatedByIdsParams, T>,
    private val relatedContext: RelatedContentContext
) : ItemsListInteractor<PaginatedByIdsParams, ItemWithRelatedContext<T>> {

    override fun interact(params: PaginatedByIdsParams): g_2<ListPageState<PaginatedByIdsParams, ItemWithRelatedContext<T>>> {
        return getChunkInteractor.interact(params).r { page ->
            val sortedItems = if (relatedContext is RelatedContentContext.Favorites) {
                // favorites keep the order of the requested ids, unknown ids go last
                val positions = params.ids.withIndex().associate { it.value to it.index }
                // sortedWith is stable, and ids missing from params get positions.size, so they go
                // after all known ids in their loaded order. For example, ids [b, a] and items [a,
                // c, b] give [b, a, c]. With a duplicate id, associate keeps its last index.
                page.items.sortedWith(Comparator { item1, item2 ->
                    val position1 = positions[item1.id] ?: positions.size
                    val position2 = positions[item2.id] ?: positions.size
                    position1.compareTo(position2)
                })
            } else {
                page.items
            }
            ListPageState(
                items = sortedItems.map { ItemWithRelatedContext(it, relatedContext) },
                nextPage = page.nextPage,
                pagesCount = page.pagesCount,
                previousPage = page.previousPage
            )
        }
    }
}
