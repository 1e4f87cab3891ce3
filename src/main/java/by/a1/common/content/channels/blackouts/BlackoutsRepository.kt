/*
 * Returns blackout records for channels. It serves them from a database cache when the stored copy
 * is fresh enough, and otherwise through the cache's shared flow, which loads the full list from
 * the API. Every public method goes through getBlackoutsForChannels, which filters the full list
 * by channel id before filtering by live or catch-up availability. Any failure other than
 * cancellation yields an empty list, so callers see no blackouts instead of an error.
 */
package by.a1.common.content.channels.blackouts

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cache.CacheDbManager
import by.a1.common.cache.CachedItem
import by.a1.common.cache.DbCache
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.configs.FileCacheUtils
import by.a1.common.guide.core.data.Interval
import com.talnemex.utils.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor
import java.util.Calendar

@InjectConstructor
class BlackoutsRepository(
    private val apiProvider: ApiProvider,
) {
    /**
     * The loader given to the cache is getAllBlackouts, so a refresh always fetches every
     * channel's blackouts, never a subset.
     */
    private val cache = DbCache<BlackoutItems>(BlackoutItems::class.java) { getAllBlackouts() }

    /**
     * Asked from the provider on each access, using the authenticated client type.
     */
    private val api: BlackoutsApiInterface
        get() = apiProvider.createService(BlackoutsApiInterface::class.java, ClientType.AUTH)

    private suspend fun getAllBlackouts(): BlackoutItems {
        // Starts at offset 0 with pages of 100, giving mapResponseToChunk a way to move the params
        // to a new offset and a mapper from each DTO to BlackoutItem.
        return BlackoutItems(
            items = ApiUtils.loadAll(
                PaginationParams(0, 100),
            ) { params ->
                ApiUtils.mapResponseToChunk(
                    api.getBlackouts(params.offset, params.limit),
                    params,
                    { copy(offset = it) },
                    { BlackoutItem.fromDto(it) },
                )
            }
        )
    }

    private suspend fun getBlackoutsForChannels(channelIds: Set<String>): List<BlackoutItem> {
        // An empty set returns at once without touching the cache or the network.
        if (channelIds.isEmpty()) {
            return emptyList()
        }
        return try {
            // The whole list is stored under this single key, with the class's simple name as the
            // type.
            val id = "id"
            val updatePeriodMs = cache.updatePeriodMs
            val validPeriodMs = cache.validPeriodMs
            val clazz = cache.clazz
            // A validity period of 0 disables reading from the database cache
            val cachedItem: CachedItem<BlackoutItems>? = if (validPeriodMs == 0L) {
                null
            } else {
                // A database or decoding failure becomes null, which falls through to a fresh load
                // via cache.getSharedFlow.
                runCatching<CachedItem<BlackoutItems>?> {
                    val metadata = CacheDbManager.dao.getMetadata(id, clazz.simpleName)
                        ?: return@runCatching null
                    // Items larger than 512 KiB are removed instead of being read
                    if (metadata.itemSize > 524288) {
                        CacheDbManager.dao.deleteOversized(id, clazz.simpleName)
                        Log.v("[cache] drop oversized item type=${clazz.simpleName}, id=$id, size=${metadata.itemSize}")
                        CacheDbManager.reportOversized(clazz.simpleName, metadata.itemSize)
                        null
                    } else {
                        val entity = CacheDbManager.dao.getEntity(id, clazz.simpleName)
                            ?: return@runCatching null
                        val age = Calendar.getInstance(CacheDbManager.gmtZone).timeInMillis - metadata.timeMs
                        // For example, with a validity of 3600000 ms, an entry 1000000 ms old is
                        // used. Any validity of -1 or below means the entry never expires.
                        if (age < validPeriodMs || validPeriodMs <= -1L) {
                            FileCacheUtils.fromBytes(entity.item, clazz)?.let { CachedItem(it, age) }
                        } else {
                            null
                        }
                    }
                }.getOrNull()
            }
            (cachedItem?.item ?: cache.getSharedFlow(id, updatePeriodMs, 0L).first()).items.filter { it.channelId in channelIds }
        } catch (e: Throwable) {
            // Cancellation is rethrown so the calling coroutine still stops, while every other
            // error is swallowed.
            if (e is CancellationException) throw e
            emptyList()
        }
    }

    suspend fun getLiveChannelBlackouts(channelId: String): List<BlackoutItem> {
        return getBlackoutsForChannels(setOf(channelId)).filter { !it.liveAvailable }
    }

    suspend fun getCatchupBlackoutIntervals(channelId: String): List<Interval> {
        return getBlackoutsForChannels(setOf(channelId)).filter { !it.catchupAvailable }.map { Interval(it.startAt, it.endAt) }
    }

    suspend fun getCatchupBlackoutIntervals(channelIds: Set<String>): Map<String, List<Interval>> {
        // Because of groupBy, a channel with no catch-up blackouts is absent from the map instead
        // of mapped to an empty list.
        return getBlackoutsForChannels(channelIds).filter { !it.catchupAvailable }.groupBy { it.channelId }.mapValues { it.value.map { blackoutItem -> Interval(blackoutItem.startAt, blackoutItem.endAt) } }
    }
}
