/*
 * Loads and removes the user's continue-watching cards through the authenticated API client. The
 * public getFlow builds type-and-page params and a cache age limit, then hands them to the
 * inherited getFlow. The requestCardsChunk override turns such params into a server request and
 * maps each returned item into a CardInfo. Both removal calls swap any failure for a log entry, so
 * callers see neither a result nor an error.
 */
package by.a1.common.content.continuewatching

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsCachedItems
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.favorites.IdsToBulkRemove
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.utils.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class ContinueWatchingRepository(private val apiProvider: ApiProvider) : CachedCardsRepository {

    /**
     * Deletes a single watch progress record by id.
     */
    suspend fun removeWatchProgress(id: String) {
        // Catching Throwable also catches CancellationException, which is rethrown so cancellation
        // of the caller's coroutine propagates.
        try {
            api().removeWatchProgress(id)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // Failures are swallowed; only non-NullPointerException errors are logged
            if (e !is NullPointerException) {
                Log.e(e)
            }
        }
    }

    suspend fun removeWatchProgresses(ids: List<String>) {
        try {
            // The ids are sent as an array inside IdsToBulkRemove; an empty list is still sent as
            // a request.
            api().removeWatchProgresses(IdsToBulkRemove(ids.toTypedArray()))
        } catch (e: Throwable) {
            // Cancellation and logging are handled the same way as in removeWatchProgress.
            if (e is CancellationException) throw e
            // Failures are swallowed; only non-NullPointerException errors are logged
            if (e !is NullPointerException) {
                Log.e(e)
            }
        }
    }

    override suspend fun requestCardsChunk(params: CardsParams): ItemsChunk<CardsParams, CardInfo> {
        (params as CardsParams.ParamsForType).let {
            val response = api().get(
                types = it.types.joinToString(",") { type -> type.key },
                offset = it.pagination.offset,
                limit = it.pagination.limit
            )
            // ApiUtils builds the ItemsChunk from the response and the same params, creating each
            // card with CardInfo.fromWatchProgressItemDto.
            return ApiUtils.responseToCardsChunk(
                response = response,
                params = it,
                cardCreator = { dto -> CardInfo.fromWatchProgressItemDto(dto) }
            )
        }
    }

    /**
     * With freshOnly, expiresMs is 0 and cached items are not served. Otherwise entries up to
     * one hour old (3,600,000 ms) qualify. additionalParams is added to the cache key.
     */
    fun getFlow(
        types: List<ContentType>,
        freshOnly: Boolean,
        service: String?,
        offset: Int = 0,
        limit: Int,
        additionalParams: String = ""
    ): Flow<CardsCachedItems> =
        getFlow(
            params = CardsParams.ParamsForType(
                types = types,
                pagination = PaginationParams(offset = offset, limit = limit),
            ),
            expiresMs = if (freshOnly) 0L else TimeUnit.HOURS.toMillis(1L),
            additionalParams = additionalParams
        )

    /**
     * Performs the same request as the override but takes ParamsForType directly, so no cast is
     * needed.
     */
    private suspend fun requestCardsChunk(params: CardsParams.ParamsForType): ItemsChunk<CardsParams, CardInfo> {
        val response = api().get(
            types = params.types.joinToString(",") { it.key },
            offset = params.pagination.offset,
            limit = params.pagination.limit
        )
        return ApiUtils.responseToCardsChunk(
            response = response,
            params = params,
            cardCreator = { dto -> CardInfo.fromWatchProgressItemDto(dto) }
        )
    }

    /**
     * Creates the service through apiProvider on every call, using ClientType.AUTH.
     */
    private fun api(): ContinueWatchingApiInterface =
        apiProvider.createService(ContinueWatchingApiInterface::class.java, ClientType.AUTH)
}
