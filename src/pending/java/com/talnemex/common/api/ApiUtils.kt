/*
 * Loads paged or batched API data and turns list responses into chunks that point to the next
 * page. Each chunk's nextItemsParams is copied from the request params with an offset just past
 * the returned page, or is null when the total is reached. The params-based loadAll follows that
 * value until it becomes null. loadAllItemsByIds instead splits ids into fixed-size batches and
 * loads them concurrently.
 */
package com.talnemex.common.api

import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.content.cards.CardDto
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import paging.Chunk

object ApiUtils {
    const val MAX_ITEM_COUNT_IN_ONE_RESPONSE = 10

    /**
     * Each call receives the previous chunk's nextItemsParams, and loading stops at the first
     * chunk whose next params are null; null initial params return an empty list without calling
     * load.
     */
    suspend fun <TParams, TItem> loadAll(params: TParams?, load: suspend (TParams) -> Chunk<TParams, TItem>): List<TItem> {
        val result = mutableListOf<TItem>()
        return if (params == null) {
            result
        } else {
            var currentParams: TParams? = params
            while (currentParams != null) {
                val chunk = load(currentParams)
                result.addAll(chunk.data)
                currentParams = chunk.nextItemsParams
            }
            result
        }
    }

    suspend fun <T> loadAllItemsByIds(
        ids: List<String>,
        maxChunkSize: Int = MAX_ITEM_COUNT_IN_ONE_RESPONSE,
        loadChunk: suspend (List<String>) -> List<T>
    ): List<T> {
        require(maxChunkSize > 0) { "maxChunkSize should more than 0" }
        return if (ids.isEmpty()) {
            emptyList()
        } else {
            // Ids are grouped by position, so 23 ids with maxChunkSize 10 give batches of 10, 10
            // and 3 in input order.
            val groupedIds = ids.withIndex()
                .groupBy { it.index / maxChunkSize }
                .values
                .map { it.map { it.value } }
            // All chunks are loaded concurrently
            coroutineScope {
                // awaitAll keeps the batch order, so the flattened result follows the id order; a
                // failing batch cancels the others and its exception propagates out of
                // coroutineScope.
                groupedIds.map { chunkIds -> async { loadChunk(chunkIds) } }.awaitAll()
            }.flatten()
        }
    }

    fun <TItem, TItemDto, TParams : Any> mapResponseToChunk(
        response: ListItemsResponse<out TItemDto>,
        params: TParams,
        copyParamsWithOffset: (TParams, Int) -> TParams,
        mapItem: ((TItemDto) -> TItem)? = null
    ): Chunk<TParams, TItem> {
        val pagination = response.meta.pagination
        // For example, a page with offset 20 and count 10 gives a next offset of 30, and next
        // params exist only while the total count exceeds 30.
        val offset = pagination.offset + pagination.count
        val paramsWithOffset = copyParamsWithOffset(params, offset)
        val nextParams = if (response.paginationTotalCount > offset) paramsWithOffset else null
        return Chunk(
            data = if (mapItem != null) response.data.mapNotNull { it?.let { mapItem(it) } } else response.data as List<TItem>,
            nextItemsParams = nextParams,
            totalItemsCount = response.paginationTotalCount,
        )
    }

    fun responseToCardsChunk(response: ListItemsResponse<out CardDto>, params: CardsParams) =
        responseToCardsChunk(response, params) { dto -> CardInfo.fromDto(dto) }

    fun <TItemDto> responseToCardsChunk(
        response: ListItemsResponse<out TItemDto>,
        params: CardsParams,
        toCardInfo: (TItemDto) -> CardInfo?
    ): Chunk<CardsParams, CardInfo> {
        val pagination = response.meta.pagination
        val offset = pagination.offset + pagination.count
        val paramsWithOffset = params.copyWithOffset(offset)
        val nextParams = if (response.paginationTotalCount > offset) paramsWithOffset else null
        return Chunk(
            data = response.data.filterNotNull().mapNotNull(toCardInfo),
            nextItemsParams = nextParams,
            totalItemsCount = response.paginationTotalCount
        )
    }

    /**
     * [load] - function that loads list of T items for given offset and limit
     */
    fun <T> loadAll(maxChunkSize: Int = MAX_ITEM_COUNT_IN_ONE_RESPONSE, load: (offset: Int, limit: Int) -> ListItemsResponse<T>): List<T> {
        val result = mutableListOf<T>()
        var offset = 0
        // The do-while always sends at least one request, even when the total is zero, and
        // compares the next offset against the latest response's total.
        do {
            val response = load(offset, maxChunkSize)
            result.addAll(response.data)
            val pagination = response.meta.pagination
            offset = pagination.offset + pagination.count
        } while (offset < pagination.total)
        return result
    }
}
