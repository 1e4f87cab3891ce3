/*
 * Loads every channel blackout into one list through a PagedLoader and answers per-channel
 * questions about that list. The loader's lambda ignores its key and calls loadBlackouts. That
 * method pulls all pages of 100 through ApiUtils.loadAll, and loadBlackoutsPage fetches, validates
 * and maps each page into ShortBlackoutItem. filterByIds narrows the loaded list to the given
 * channel ids. The two public queries then keep the blackouts without live or without catch-up,
 * and the catch-up one turns each match into a y74 built from its start and end.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.channels.blackouts

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.data.mapper.content.channels.blackouts.ShortBlackoutMapper
import by.a1.common.cleanarchitecture.data.model.api.general.BaseServerResponse
import by.a1.common.cleanarchitecture.data.model.api.general.MetaResponse
import by.a1.common.cleanarchitecture.domain.model.content.channels.blackouts.ShortBlackoutItem
import by.a1.common.cleanarchitecture.domain.model.content.channels.blackouts.ShortBlackoutItems
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider

import toothpick.InjectConstructor

import unnamed.BlackoutsRepository
import unnamed.Chunk
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import unnamed.PagedLoader
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.Result.Success
import unnamed.d90
import unnamed.da3
import unnamed.e90
import unnamed.jo1
import by.a1.common.cleanarchitecture.network.result.safeApiResult
import unnamed.valueOrThrow
import unnamed.y74

@InjectConstructor
class BlackoutsRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val blackoutsMapper: ShortBlackoutMapper
) : BlackoutsRepository {

    /**
     * The key string is ignored, so any id requested yields the same full blackout list.
     */
    private val pagedLoader = PagedLoader(
        ShortBlackoutItems::class.java,
        { _: String -> loadBlackouts() },
        30
    )

    private suspend fun loadBlackouts(): ShortBlackoutItems {
        // Paging starts at offset 0 with 100 items per request; loadAll calls the lambda with page
        // params and gathers the items.
        val params = PaginationParams(0, 100)
        val items = ApiUtils.loadAll(params) { loadBlackoutsPage(it) }
        return ShortBlackoutItems(items)
    }

    /**
     * A response without errors and with a status below 400 is mapped into a Chunk. Otherwise a
     * Failure is built carrying the status, or 999 when there is no positive status.
     */
    private suspend fun loadBlackoutsPage(params: PaginationParams): Chunk<ShortBlackoutItem> {
        val response = safeApiResult { apiProvider.channelsApi.getBlackouts(params.offset, params.limit) }
        val result = when (response) {
            is Success -> {
                val data = response.value
                if (data is BaseServerResponse) {
                    val meta = data.meta ?: MetaResponse()
                    // Falls back to 999 when the server sends no positive status
                    val code = meta.status.takeIf { it > 0 } ?: 999
                    if (!data.hasErrors() && meta.status < 400) {
                        // mapResponseToChunk gets the page params, an identity lambda and
                        // mapToShortBlackoutItem, and builds the page's Chunk of ShortBlackoutItem
                        // from them.
                        val chunk = ApiUtils.mapResponseToChunk(
                            data,
                            params,
                            { it },
                            { blackoutsMapper.mapToShortBlackoutItem(it) }
                        )
                        Success(chunk, meta.pagination)
                    } else {
                        val message = data.errorDescription
                            ?: data.error
                            ?: data.errorsList.firstOrNull()?.title
                            ?: "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                        Failure(code, Exception(message), null)
                    }
                } else {
                    // A plain response has no meta, so it is chunked the same way with no
                    // pagination attached.
                    val chunk = ApiUtils.mapResponseToChunk(
                        data,
                        params,
                        { it },
                        { blackoutsMapper.mapToShortBlackoutItem(it) }
                    )
                    Success(chunk, null)
                }
            }
            is Failure -> response
        }
        // Returns the Chunk from a Success; a Failure has no Chunk to return, so this call must
        // end by throwing out of loadBlackouts.
        return result.valueOrThrow()
    }

    /**
     * Keeps only this channel's blackouts where live is not available; the list is empty when the
     * lookup yields nothing.
     */
    override suspend fun getBlackoutsWithoutLive(channelId: String) = filterByIds(setOf(channelId))
        .filter { !it.liveAvailable }

    /**
     * Applies the same channel filter, keeps blackouts without catch-up, and passes each one's
     * startAt and endAt to y74.
     */
    override suspend fun getBlackoutsWithoutCatchup(channelId: String) = filterByIds(setOf(channelId))
        .filter { !it.catchupAvailable }
        .map { y74(it.startAt, it.endAt) }

    suspend fun filterByIds(ids: Set<String>): List<ShortBlackoutItem> {
        // An empty id set returns at once without touching the loader.
        if (ids.isEmpty()) return emptyList()
        // The outcome is read as a nullable Result; only a Success is used, and its value is
        // treated as an iterable of ShortBlackoutItem.
        val result = jo1.D0(da3(d90(pagedLoader.field("id"), 1), e90(3, 1, null))) as Result<*, *>?
        return when (result) {
            // Null and Failure both give an empty list, so callers never see the error. On Success
            // only items whose channelId is in ids remain, so ids {"5"} keeps just channel 5's
            // blackouts.
            null -> emptyList()
            is Success -> (result.value as Iterable<ShortBlackoutItem>).filter { ids.contains(it.channelId) }
            is Failure -> emptyList()
        }
    }
}
