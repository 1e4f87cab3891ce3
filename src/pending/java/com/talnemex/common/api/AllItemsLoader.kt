/*
 * Loads every item of a paged list by asking createLoad for one page after another and collecting
 * them into a single response.
 */
package com.talnemex.common.api

import com.talnemex.common.api.meta.Meta
import com.talnemex.common.api.response.ListItemsResponse
import fk.a_2
import rx.g_2

abstract class AllItemsLoader<T> {
    fun getAll(pageSize: Int): g_2<ListItemsResponse<T>> =
        g_2.f {
            val resultChunk = mutableListOf<T>()
            var skip = 0
            var meta: Meta
            do {
                // Each page starts at the offset plus count of the previous page's pagination.
                // With pageSize 20 and total 45, requests use skip 0, 20 and 40; the last page
                // gives 40 + 5 = 45, so the loop stops.
                val pageRequest = createLoad(skip, pageSize).m().b()
                meta = pageRequest.meta

                resultChunk += pageRequest.data

                val pagination = meta.pagination
                skip = pagination.offset + pagination.count
            } while (skip < pagination.total)
            // Holds all collected items with the meta of the last page; the loop body runs at
            // least once, even when total is 0.
            ListItemsResponse(resultChunk, meta)
        }.l(a_2.d())

    abstract fun createLoad(skip: Int, pageSize: Int): g_2<ListItemsResponse<T>>
}
