/*
 * Loads channel data from the channels API and keeps some of it in a database-backed cache.
 * Channel details go through a DbCache whose loader fetches details by id; get first reads a
 * stored record directly and falls back to observing that cache. Short channel lists are fetched
 * page by page and mapped into chunks. Only the first page is saved and read back, under a key
 * built from the filter and passed along with the current profile id. Other methods count matching
 * channels, load every filter option across pages and fetch one channel by position.
 */
package com.talnemex.common.content.channels

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.cache.CacheDbManager
import com.talnemex.common.cache.CacheEntry
import com.talnemex.common.cache.DbCache
import com.talnemex.common.cache.ParcelableList
import com.talnemex.common.configs.FileCacheUtils
import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.filters.items.EpgFiltersGroups

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

import paging.Chunk

import toothpick.InjectConstructor

@InjectConstructor
class ChannelsRepository(private val channelsApi: ChannelsApiInterface) {
    /**
     * Details cache built with periods of one hour and seven days; its loader fetches one
     * channel's details from the API by id.
     */
    private val cache = DbCache(
        ChannelDetailsItem::class.java, TimeUnit.HOURS.toMillis(1), TimeUnit.DAYS.toMillis(7)
    ) { id ->
        val item = ChannelDetailsItem.fromDto(channelsApi.getChannelDetails(id).data)
        // Both branches return the same item; they differ only in also storing it under the
        // server's id.
        return@DbCache if (id != item.id) {
            // Also store the item under the id returned by the server
            CacheDbManager.put(item.id, item)
            item
        } else {
            item
        }
    }

    /**
     * Decodes a stored record straight from the database when it is young enough, skipping the
     * cache's loader; a failed read or decode gives null and falls through to the cache.
     */
    suspend fun get(id: String, ignoreUpdatePeriod: Boolean = false): ChannelDetailsItem {
        val updatePeriod = cache.updatePeriod
        // A negative max age accepts a stored record of any age
        val maxAge = if (ignoreUpdatePeriod) -1L else cache.lifetime
        val itemClass = cache.itemClass
        val entry = runCatching {
            // A max age of zero skips the database read, so the result always comes from observe.
            CacheDbManager.dao.takeIf { maxAge != 0L }
                ?.get(id, itemClass.simpleName)
                ?.let { record ->
                    val age = Calendar.getInstance(CacheDbManager.timeZone).timeInMillis - record.timestamp
                    // Example: with a seven-day lifetime, an eight-day-old record decodes to null
                    // and the cache is asked instead, unless ignoreUpdatePeriod made maxAge -1.
                    val data = if (age < maxAge || maxAge <= -1L) {
                        FileCacheUtils.fromBytes(record.bytes, itemClass)
                    } else {
                        null
                    }
                    data?.let { CacheEntry(it, age) }
                }
        }.getOrNull()
        entry?.data?.let { return it }
        // Waits for the first value the cache emits for this id.
        return cache.observe(id, updatePeriod, 0L).first()
    }

    fun getFlow(id: String): Flow<ChannelDetailsItem?> = cache.getFlow(id)

    suspend fun getCachedShortChannelsList(
        paginationParams: PaginationParams, filterItem: CollectionFiltersItem? = null
    ): List<ShortChannelItem>? {
        // Only the first page is ever read from the cache; later offsets return null.
        return if (paginationParams.offset == 0) {
            DbCache.get(
                ParcelableList::class.java,
                getId(filterItem),
                TimeUnit.DAYS.toMillis(14L),
                UserInfo.profileFlow.value?.id
            )?.data?.items as? List<ShortChannelItem>
        } else null
    }

    suspend fun getShortChannelsList(
        paginationParams: PaginationParams,
        filterItem: CollectionFiltersItem? = null,
        saveToCache: Boolean = false,
        isLive: Boolean? = null,
        realms: List<String> = listOf()
    ): Chunk<PaginationParams, ShortChannelItem> {
        // Filter values are looked up by group id; a group the filter lacks becomes a null query
        // parameter.
        val filter = filterItem?.toChannelsFilter()
        return ApiUtils.mapResponseToChunk(
            channelsApi
                .getShortChannelsList(
                    paginationParams.offset,
                    paginationParams.limit,
                    if (realms.isNotEmpty()) realms.joinToString(",") else null,
                    isLive,
                    genre = filter?.get(EpgFiltersGroups.GENRES.groupId),
                    country = filter?.get(EpgFiltersGroups.COUNTRIES.groupId),
                    language = filter?.get(EpgFiltersGroups.LANGUAGES.groupId)
                ),
            paginationParams,
            { copy(it) }
        ) { ShortChannelItem.fromDto(it) }.also {
            // Saving only a non-empty first page means an empty response leaves the previously
            // cached list in place.
            if (saveToCache && paginationParams.offset == 0 && it.items.isNotEmpty()) {
                DbCache.put(
                    ParcelableList(it.items), getId(filterItem), UserInfo.profileFlow.value?.id
                )
            }
        }
    }

    suspend fun getPreviewCount(
        filterItem: CollectionFiltersItem? = null,
        isLive: Boolean? = null,
        realms: List<String> = listOf()
    ): Int {
        val filter = filterItem?.toChannelsFilter()
        // Requests a limit of zero and reads only the total from the pagination metadata.
        return channelsApi.getShortChannelsList(
            0,
            0,
            if (realms.isNotEmpty()) realms.joinToString(",") else null,
            isLive,
            genres = filter?.get(EpgFiltersGroups.GENRES.groupId),
            countries = filter?.get(EpgFiltersGroups.COUNTRIES.groupId),
            languages = filter?.get(EpgFiltersGroups.LANGUAGES.groupId)
        ).meta.pagination.total
    }

    /**
     * Pages through the API until loadAll stops, starting from default pagination; the mapper
     * yields null for options without a name.
     */
    suspend fun getEpgFilters(filterType: String, contentType: String): List<FilterOption> = ApiUtils.loadAll(
        PaginationParams()
    ) { paginationParams ->
        ApiUtils.mapResponseToChunk(
            channelsApi
                .filterOptions(
                    filterType,
                    contentType,
                    paginationParams.offset,
                    paginationParams.limit
                ),
            paginationParams,
            { copy(it) }
        ) { itemDto -> itemDto.name?.let { FilterOption(it, itemDto.id) } }
    }

    /**
     * Asks for a single item at offset zero, passing the position as the category, and returns
     * null if none comes back.
     */
    suspend fun getChannelByPosition(position: Int): ShortChannelItem? =
        channelsApi.getShortChannelsList(0, 1, category = position).data.firstOrNull()
            ?.let { ShortChannelItem.fromDto(it) }

    companion object {
        /**
         * With no filter the key is just "ShortChannelsList"; otherwise the filter's string form
         * is appended, so filters with equal strings share one cached list.
         */
        private fun getId(filterItem: CollectionFiltersItem?) =
            "ShortChannelsList${filterItem?.toString().orEmpty()}"
    }
}
