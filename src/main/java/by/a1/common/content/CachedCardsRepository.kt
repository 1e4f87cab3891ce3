/*
 * Caches card-list pages in DbCache around an implementer-supplied requestCardsChunk, keyed by the
 * implementing class, the params id and the profile. getCardsChunk loads a page and stores it when
 * it is the first, non-empty page, and getCachedListStateOrEmpty reads that entry back. getFlow
 * hands the loader to DbCache with freshness and expiry windows and trims each emitted list to the
 * page size.
 */
package by.a1.common.content

import by.a1.common.cache.DbCache
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

interface CachedCardsRepository {

    // Cache key: implementing class name plus the params id
    private fun getId(params: CardsParams): String = "${javaClass.simpleName}${params.id}"

    /**
     * A cache miss yields an empty list with hasMore true, so callers still treat more items as
     * loadable.
     */
    suspend fun getCachedListStateOrEmpty(params: CardsParams): ItemsListState<CardInfo> {
        val items = DbCache.get(CardsCachedItems::class.java, getId(params), -1L, params.profile.orEmpty())?.item?.let {
            ItemsListState(it.items, it.hasMore)
        } ?: ItemsListState(emptyList(), true)
        return items
    }

    suspend fun getCardsChunk(params: CardsParams): ItemsChunk<CardsParams, CardInfo> {
        val response = requestCardsChunk(params)
        // Only the first non-empty page is cached
        if (params.pagination.offset == 0 && response.items.isNotEmpty())
            // hasMore records whether the loader returned parameters for a next chunk.
            DbCache.put(CardsCachedItems(response.items, response.nextChunkParams != null), getId(params), params.profile.orEmpty())
        return response
    }

    suspend fun requestCardsChunk(params: CardsParams): ItemsChunk<CardsParams, CardInfo>

    fun getFlow(
        params: CardsParams,
        freshMs: Long = TimeUnit.HOURS.toMillis(1),
        expiresMs: Long = TimeUnit.DAYS.toMillis(14),
        forceRefresh: Boolean = false,
        additionalParams: String = "",
    ): Flow<CardsCachedItems> = DbCache.getFlow(
        CardsCachedItems::class.java,
        id = getId(params) + additionalParams,
        validPeriodMs = expiresMs,
        updatePeriodMs = if (forceRefresh) 0L else freshMs,
        suffix = params.profile.orEmpty(),
    ) {
        // forceRefresh zeroes the update period, and a non-empty additionalParams builds a key
        // that getCardsChunk never writes.
        val chunk = requestCardsChunk(params)
        CardsCachedItems(
            items = chunk.items,
            hasMore = chunk.nextChunkParams != null,
        )
    }.map {
        // Trim cached items to the requested page size
        if (it.items.size > params.pagination.limit) {
            val newItems = it.items.subList(0, params.pagination.limit)
            // Example: with a limit of 20 and 30 cached items, the first 20 are kept and hasMore
            // is forced true.
            it.copy(items = newItems, hasMore = true)
        } else {
            it
        }
    }

}
