/*
 * Fetches every blackout from a paged API, keeps the full list in a database-backed cache, and
 * answers per-channel queries by filtering that list. All queries go through
 * getBlackoutsForChannels, which tries the stored copy first and otherwise waits for the cache
 * flow. The public methods then keep only entries where live or catch-up viewing is unavailable.
 */
package com.talnemex.common.content.channels.blackouts

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.cache.CacheDbManager
import com.talnemex.common.cache.CachedValue
import com.talnemex.common.cache.DbCache
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.common.content.events.Interval

import kotlinx.coroutines.flow.first

import toothpick.InjectConstructor

import java.util.Calendar
import java.util.concurrent.TimeUnit

@InjectConstructor
class BlackoutsRepository(
    private val blackoutsApi: BlackoutsApiInterface,
) {
    private val cache: DbCache<BlackoutItems> = DbCache(
        BlackoutItems::class.java,
        TimeUnit.HOURS.toMillis(4),
    ) { getAllBlackouts() }

    /**
     * Requests pages of 100 starting at offset 0; mapResponseToChunk gets one lambda that moves
     * the paging offset and one that converts each DTO.
     */
    private suspend fun getAllBlackouts(): BlackoutItems =
        ApiUtils.loadAll(PaginationParams(0, 100)) { paging ->
            with(ApiUtils) {
                blackoutsApi.getBlackouts(paging.offset, paging.limit)
                    .mapResponseToChunk(paging, { copy(offset = it) }, { BlackoutItem.fromDto(it) })
            }
        }.let { BlackoutItems(it) }

    private suspend fun getBlackoutsForChannels(forIds: Set<String>): List<BlackoutItem> =
        if (forIds.isEmpty()) {
            emptyList()
        } else {
            // Any failure while reading or loading yields an empty list instead of an exception.
            runCatching {
                // The whole blackout list is stored under one key, so every channel query reads
                // the same entry.
                val key = "id"
                val refreshIntervalMs = cache.refreshIntervalMs
                val lifetimeMs = cache.lifetimeMs
                val dbManager = CacheDbManager
                val itemClass = cache.itemClass
                // A stored copy is used while it is younger than the lifetime (always when the lifetime is negative)
                val stored = runCatching {
                    // A lifetime of 0 disables the stored-copy read.
                    val dao = dbManager.dao.takeIf { lifetimeMs != 0L } ?: return@runCatching null
                    val entity = dao.getItem(key, itemClass.simpleName) ?: return@runCatching null
                    val age = Calendar.getInstance(dbManager.timeZone).timeInMillis - entity.timestamp
                    if (age < lifetimeMs || lifetimeMs <= -1L) {
                        FileCacheUtils.fromBytes(entity.data, itemClass)?.let { CachedValue(it, age) }
                    } else {
                        null
                    }
                }.getOrNull()
                (stored?.value ?: cache.getFlow(key, refreshIntervalMs, 0L).first())
                    .items.filter { it.channelId in forIds }
            }.getOrNull().orEmpty()
        }

    /**
     * Channels with no catch-up blackout are absent from the map.
     */
    suspend fun getCatchupBlackoutIntervals(forChannelsIds: Set<String>): Map<String, List<Interval>> =
        getBlackoutsForChannels(forChannelsIds)
            .filter { !it.catchupAvailable }
            .groupBy({ it.channelId }) { Interval(it.startAt, it.endAt) }

    suspend fun getLiveChannelBlackouts(channelId: String): List<BlackoutItem> =
        getBlackoutsForChannels(setOf(channelId))
            .filter { !it.liveAvailable }

    suspend fun getCatchupBlackoutIntervals(channelId: String): List<Interval> =
        getBlackoutsForChannels(setOf(channelId))
            .filter { !it.catchupAvailable }
            .map { Interval(it.startAt, it.endAt) }
}
