/*
 * Adds caching around a network card source: implementations supply only requestCardsChunk, and
 * the first page is stored in DbCache under a per-repository key for each profile.
 * getCachedListStateOrEmpty returns a page straight from that cache, getCardsChunk fetches pages
 * and refreshes the cache, and getFlow exposes the cached entry as a Flow cut to the requested
 * page size.
 */
package com.talnemex.common.content

import com.talnemex.common.cache.DbCache
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import pagination.CardsPage
import pagination.ItemsChunk
import java.util.concurrent.TimeUnit

interface CachedCardsRepository {

    suspend fun getCachedListStateOrEmpty(params: CardsParams): CardsPage<CardInfo> {
        // When nothing is cached, the result is an empty page with hasMore set to true, so callers
        // still go on to load.
        return DbCache
            .get(
                CardsCachedItems::class.java,
                id = getId(params),
                profile = params.profile
            )?.value
            ?.let { CardsPage(it.items, it.hasMore) }
            ?: CardsPage(emptyList(), true)
    }

    /**
     * The implementing class's simple name is prefixed so that repositories with equal params.id
     * do not share an entry; for example, MoviesRepository with id 7 gives MoviesRepository7.
     */
    private fun getId(params: CardsParams): String = this::class.java.simpleName + params.id

    /**
     * Requests a chunk of cards and caches it when it is the first non-empty page.
     */
    suspend fun getCardsChunk(params: CardsParams): ItemsChunk<CardsParams, CardInfo> {
        val items = requestCardsChunk(params)
        // Only offset-0 pages are stored, and hasMore is true when the chunk has next params; an
        // empty first page leaves any earlier cached page in place.
        if (params.pagination.offset == 0 && items.items.isNotEmpty()) {
            DbCache.put(
                CardsCachedItems(
                    items.items,
                    items.nextParams != null
                ), getId(params),
                params.profile
            )
        }
        return items
    }

    fun getFlow(
        params: CardsParams,
        validPeriodMs: Long = TimeUnit.HOURS.toMillis(1),
        updatePeriodMs: Long = TimeUnit.DAYS.toMillis(14),
        forceRefresh: Boolean = false
    ): Flow<CardsCachedItems> = DbCache.getFlow(
        CardsCachedItems::class.java, id = getId(params),
        validPeriodMs = validPeriodMs,
        updatePeriodMs = updatePeriodMs,
        profile = params.profile,
        canRefreshFromNetwork = forceRefresh
    ) {
        requestCardsChunk(params).let { CardsCachedItems(it.items, it.nextParams != null) }
    }.map {
        // Cached items beyond the page limit are cut off and marked as having more
        val limit = params.pagination.limit
        // With a limit of 20 and 30 cached items, the first 20 are emitted with hasMore forced to
        // true.
        if (it.items.size > limit) {
            it.copy(it.items.subList(0, limit), true)
        } else {
            it
        }
    }

    suspend fun requestCardsChunk(params: CardsParams): ItemsChunk<CardsParams, CardInfo>
}
