/*
 * Loads continue-watching cards in pages through the API interface and removes watch-progress
 * entries, one or many at a time. getFlow builds paged params filtered by type and passes them,
 * with a cache lifetime, to the inherited getFlow. Each chunk maps WatchProgressItemDto entries to
 * CardInfo. Removal failures are caught and never rethrown.
 */
package com.talnemex.common.content.continuewatching

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsCachedItems
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.favorites.IdsToBulkRemove
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class ContinueWatchingRepository(
    private val continueWatchingApiInterface: ContinueWatchingApiInterface
) : CachedCardsRepository {

    suspend fun removeWatchProgress(id: String) {
        try {
            continueWatchingApiInterface.removeWatchProgress(id)
        } catch (t: Throwable) {
            // Every failure is swallowed, so removal never throws to callers; a
            // NullPointerException is also left out of the log.
            if (t !is NullPointerException) {
                Log.e(t)
            }
        }
    }

    suspend fun removeWatchProgresses(ids: List<String>) {
        try {
            continueWatchingApiInterface.removeWatchProgresses(
                IdsToBulkRemove(ids.toTypedArray())
            )
        } catch (t: Throwable) {
            if (t !is NullPointerException) {
                Log.e(t)
            }
        }
    }

    /**
     * The cast throws ClassCastException for any other CardsParams subtype, so only ParamsForType
     * is supported.
     */
    override suspend fun requestCardsChunk(params: CardsParams) =
        requestCardsChunk(params as CardsParams.ParamsForType)

    private suspend inline fun requestCardsChunk(params: CardsParams.ParamsForType) =
        params.run {
            val response = continueWatchingApiInterface.get(
                filter = types.joinToString(separator = ",") { it.key },
                offset = pagination.offset,
                limit = pagination.limit
            )
            ApiUtils.responseToCardsChunk(response, params) { CardInfo.fromWatchProgressItemDto(it) }
        }

    fun getFlow(
        types: List<ContentType>,
        noCache: Boolean,
        search: String?,
        limit: Int
    ): Flow<CardsCachedItems> = getFlow(
        CardsParams.ParamsForType(
            types = types, query = search, pagination = PaginationParams(limit = limit)
        ),
        if (noCache) 0L else TimeUnit.HOURS.toMillis(1L)
    )
}
