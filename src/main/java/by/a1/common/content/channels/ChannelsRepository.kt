/*
 * Loads channel details, short channel lists, list totals and EPG filter options from the
 * authenticated channels API, backed by a database cache. Channel details go through a DbCache
 * whose loader maps the API response. get reads the database directly first and falls back to that
 * cache's shared flow. Short channel lists can store their first page under a key built from the
 * filter and the current profile id, and getCachedShortChannelsList reads that page back for up to
 * 14 days.
 */
package by.a1.common.content.channels

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cache.CacheDbManager
import by.a1.common.cache.CachedItem
import by.a1.common.cache.DbCache
import by.a1.common.cache.ParcelableList
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.configs.FileCacheUtils
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.filters.items.EpgFiltersGroups
import by.a1.common.incrementallist.ItemsChunk
import com.talnemex.utils.Log
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor

@InjectConstructor
class ChannelsRepository(
    private val apiProvider: ApiProvider,
    private val userUseCase: UserUseCase,
) {
    /**
     * A service is requested from the provider on every call instead of being kept in a field.
     */
    private fun api(): ChannelsApiInterface =
        apiProvider.createService(ChannelsApiInterface::class.java, ClientType.AUTH)

    /**
     * The loader fetches the details for the requested id and maps the DTO to a
     * ChannelDetailsItem.
     */
    private val cache = DbCache(ChannelDetailsItem::class.java) { id ->
        ChannelDetailsItem.fromDto(api().getChannelDetails(id).data).also { item ->
            // Also store the item under the id returned by the server
            if (id != item.id) {
                CacheDbManager.putItem(item, item.id)
            }
        }
    }

    /**
     * Any exception while reading the database is caught by runCatching and treated as a miss, so
     * the item is then loaded through the shared flow.
     */
    suspend fun get(id: String, forceFromCache: Boolean = false): ChannelDetailsItem {
        val refreshPeriod = cache.updatePeriodMs
        // A forced read accepts a stored item of any age
        val validPeriod = if (forceFromCache) -1L else cache.validPeriodMs
        val itemClass = cache.clazz
        val cached = runCatching {
            // A zero validity period turns off reading from the database
            if (validPeriod == 0L) return@runCatching null
            // Metadata is read first, by id and class simple name, so the size and timestamp are
            // checked before the stored bytes are loaded.
            val metadata = CacheDbManager.dao.getMetadata(id, itemClass.simpleName)
                ?: return@runCatching null
            if (metadata.itemSize > 524288) {
                // Oversized entries are removed instead of being read
                CacheDbManager.dao.deleteOversized(id, itemClass.simpleName)
                Log.v("[cache] drop oversized item type=" + itemClass.simpleName + ", id=" + id + ", size=" + metadata.itemSize)
                CacheDbManager.reportOversized(itemClass.simpleName, metadata.itemSize)
                return@runCatching null
            }
            val entity = CacheDbManager.dao.getEntity(id, itemClass.simpleName)
                ?: return@runCatching null
            // Age is the current GMT time minus the stored timestamp; with a validity of 60000 ms,
            // an age of 30000 ms is a hit and an age of 90000 ms is a miss.
            val age = Calendar.getInstance(CacheDbManager.gmtZone).timeInMillis - metadata.timeMs
            if (age < validPeriod || validPeriod <= -1L) {
                // Bytes that fail to decode give null, which also counts as a miss.
                FileCacheUtils.fromBytes(entity.item, itemClass)?.let { CachedItem(it, age) }
            } else {
                null
            }
        }.getOrNull()
        // On a miss, the first value emitted by the cache's shared flow is returned, using the
        // cache's update period and 0L.
        return cached?.item ?: cache.getSharedFlow(id, refreshPeriod, 0L).first()
    }

    /**
     * Asks for one item at the given position; the result is null when the server returns an empty
     * list.
     */
    suspend fun getChannelByPosition(position: Int): ShortChannelItem? {
        return api().getShortChannelsList(
            offset = 0,
            limit = 1,
            position = position
        ).data.firstOrNull()?.let(ShortChannelItem::fromDto)
    }

    suspend fun getPreviewCount(
        item: CollectionFiltersItem? = null,
        isFavorite: Boolean? = null,
        ids: List<String> = emptyList()
    ): Int? {
        val filters = item?.toChannelsFilter()
        // A limit of 0 asks for no items and reads only the pagination total; an empty ids list
        // sends no id filter, while ["a", "b"] becomes "a,b".
        return api().getShortChannelsList(
            offset = 0,
            limit = 0,
            idIn = ids.takeIf { it.isNotEmpty() }?.joinToString(","),
            isFavorite = isFavorite,
            genresIdIn = filters?.get(EpgFiltersGroups.GENRES.groupId),
            languageIso2In = filters?.get(EpgFiltersGroups.LANGUAGES.groupId),
            countriesIdIn = filters?.get(EpgFiltersGroups.COUNTRIES.groupId)
        ).meta.pagination.total
    }

    suspend fun getShortChannelsList(
        pagination: PaginationParams,
        item: CollectionFiltersItem? = null,
        cache: Boolean = false,
        isFavorite: Boolean? = null,
        ids: List<String> = emptyList()
    ): ItemsChunk<PaginationParams, ShortChannelItem> {
        val filters = item?.toChannelsFilter()

        return api().getShortChannelsList(
            offset = pagination.offset,
            limit = pagination.limit,
            idIn = ids.takeIf { it.isNotEmpty() }?.joinToString(","),
            isFavorite = isFavorite,
            genresIdIn = filters?.get(EpgFiltersGroups.GENRES.groupId),
            languageIso2In = filters?.get(EpgFiltersGroups.LANGUAGES.groupId),
            countriesIdIn = filters?.get(EpgFiltersGroups.COUNTRIES.groupId)
        ).let { response ->
            ApiUtils.mapResponseToChunk(
                response,
                pagination,
                { copy(offset = it) }
            ) {
                ShortChannelItem.fromDto(it)
            }
        }.also { result ->
            // Only the first page is stored for offline use
            if (cache && pagination.offset == 0 && result.items.isNotEmpty()) {
                // The key comes from the filter item, and the profile id falls back to an empty
                // string when no profile is set.
                DbCache.put(ParcelableList(result.items), getId(item), userUseCase.getCurrentProfile()?.id.orEmpty())
            }
        }
    }

    suspend fun getCachedShortChannelsList(
        pagination: PaginationParams,
        item: CollectionFiltersItem? = null
    ): List<ShortChannelItem>? {
        // Only offset 0 is read, matching the store step that keeps just the first page; any other
        // offset returns null.
        return if (pagination.offset == 0) {
            // Entries older than 14 days are ignored, and the safe cast yields null if the stored
            // items are not a list.
            DbCache.get(
                ParcelableList::class.java,
                getId(item),
                TimeUnit.DAYS.toMillis(14L),
                userUseCase.getCurrentProfile()?.id.orEmpty()
            )?.item?.items as? List<ShortChannelItem>
        } else null
    }

    /**
     * loadAll pages through every result starting from default PaginationParams; options without a
     * name are dropped.
     */
    suspend fun getEpgFilters(
        filterType: String,
        contentType: String,
    ): List<FilterOption>? = ApiUtils.loadAll(PaginationParams()) { pagination ->
        api().filterOptions(
            filterType,
            contentType,
            pagination.offset,
            pagination.limit
        ).let { response ->
            ApiUtils.mapResponseToChunk(
                response,
                pagination,
                { copy(offset = it) }
            ) { it.name?.let { name -> FilterOption(name, it.id) } }
        }
    }

    /**
     * Observes the details cache entry for this id.
     */
    fun getFlow(id: String): Flow<ChannelDetailsItem> = cache.getFlow(id)

    companion object {
        // The key is built from the filter item's toString, so items with equal strings share one
        // entry, and a null item gives the bare prefix.
        private fun getId(item: CollectionFiltersItem?) = "ShortChannelsList${item?.toString().orEmpty()}"
    }
}
