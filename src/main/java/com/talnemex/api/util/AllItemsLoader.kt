package com.talnemex.api.util

import by.a1.common.api.response.ListItemsResponse
import rx.Single

abstract class AllItemsLoader<T> {
    /**
     * Returns one page starting at offset with at most limit items.
     */
    abstract fun createLoad(offset: Int, limit: Int): Single<ListItemsResponse<T>>

    fun getAll(limit: Int): Single<ListItemsResponse<T>> =
            loadNext(
                    prev = createLoad(offset = 0, limit = limit),
                    limit = limit
            )

    // Appends the following page to the loaded one while the pagination reports more items
    private fun loadNext(prev: Single<ListItemsResponse<T>>, limit: Int): Single<ListItemsResponse<T>> {
        return prev.flatMap { response ->
            val pagination = response.meta.pagination
            // Example: offset 0, count 20, total 50 gives next offset 20, below 50, so another
            // page is requested.
            val nextOffset = pagination.offset + pagination.count
            if (nextOffset < pagination.total) {
                loadNext(createLoad(offset = nextOffset, limit = limit)
                        .map { next ->
                            // The merged result carries the meta of the later page.
                            ListItemsResponse(response.data + next.data, next.meta)
                        }, limit)
            } else {
                Single.just(response)
            }
        }
    }
}
