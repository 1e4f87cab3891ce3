/*
 * Serves the network info from a database cache under the fixed key "id", and falls back to the
 * DbCache shared flow when there is no usable entry. The DbCache loader asks the repository for
 * the DTO and converts it to NetworkInfo. get reads a stored entry only while it is younger than
 * validPeriodMs. reload accepts an entry of any age, then starts reloadAsync with the value it
 * returns. An exception during the database read is caught by runCatching and treated as a miss.
 */
package by.a1.common.api.network

import by.a1.common.api.NetworkInfoRepository
import by.a1.common.cache.CacheDbManager
import by.a1.common.cache.CachedItem
import by.a1.common.cache.DbCache
import by.a1.common.configs.FileCacheUtils
import com.talnemex.utils.Log
import java.util.Calendar
import kotlinx.coroutines.flow.first
import toothpick.InjectConstructor

@InjectConstructor
class NetworkInfoCache(
    private val networkInfoRepository: NetworkInfoRepository,
) {

    /**
     * The loader lambda maps the repository's DTO to NetworkInfo through fromDto.
     */
    private val cache = DbCache(NetworkInfo::class.java) {
        NetworkInfoDto.fromDto(networkInfoRepository.getNetworkInfo())
    }

    suspend fun get(): NetworkInfo {
        val key = "id"
        val refreshInterval = cache.updatePeriodMs
        val maxAge = cache.validPeriodMs
        val manager = CacheDbManager
        val type = cache.clazz
        val item = runCatching {
            // A zero max age disables reading from the cache
            if (maxAge == 0L) return@runCatching null
            // Missing metadata means nothing is stored, so the lookup falls through to the shared
            // flow.
            val metadata = manager.dao.getMetadata(key, type.simpleName) ?: return@runCatching null
            // Items larger than 512 KiB are removed instead of being read
            if (metadata.itemSize > 524288) {
                manager.dao.deleteOversized(key, type.simpleName)
                Log.v("[cache] drop oversized item type=" + type.simpleName + ", id=" + key + ", size=" + metadata.itemSize)
                manager.reportOversized(type.simpleName, metadata.itemSize)
                return@runCatching null
            }
            val entity = manager.dao.getEntity(key, type.simpleName) ?: return@runCatching null
            // The age is the current time in milliseconds minus the time the entry was stored.
            val age = Calendar.getInstance(manager.gmtZone).timeInMillis - metadata.timeMs
            // For example, with an age of 3000 and a maxAge of 5000 the entry is read, while an
            // age of 6000 falls through to the flow.
            if (age < maxAge || maxAge <= -1L) {
                // A null result from fromBytes also counts as a miss.
                FileCacheUtils.fromBytes(entity.item, type)?.let { CachedItem(it, age) }
            } else {
                null
            }
        }.getOrNull()
        // On a miss, the first value emitted by the shared flow is awaited and returned.
        return item?.item ?: cache.getSharedFlow(key, refreshInterval, 0L).first()
    }

    suspend fun reload(): NetworkInfo {
        val key = "id"
        val refreshInterval = cache.updatePeriodMs
        // A negative max age accepts a cached item of any age
        val maxAge = -1L
        val manager = CacheDbManager
        val type = cache.clazz
        val item = runCatching {
            val metadata = manager.dao.getMetadata(key, type.simpleName) ?: return@runCatching null
            // Items larger than 512 KiB are removed instead of being read
            if (metadata.itemSize > 524288) {
                manager.dao.deleteOversized(key, type.simpleName)
                Log.v("[cache] drop oversized item type=" + type.simpleName + ", id=" + key + ", size=" + metadata.itemSize)
                manager.reportOversized(type.simpleName, metadata.itemSize)
                return@runCatching null
            }
            val entity = manager.dao.getEntity(key, type.simpleName) ?: return@runCatching null
            val age = Calendar.getInstance(manager.gmtZone).timeInMillis - metadata.timeMs
            // Because maxAge is -1, this condition is always true, so any stored entry is used.
            if (age < maxAge || maxAge <= -1L) {
                FileCacheUtils.fromBytes(entity.item, type)?.let { CachedItem(it, age) }
            } else {
                null
            }
        }.getOrNull()
        val cachedItem = item?.item ?: cache.getSharedFlow(key, refreshInterval, 0L).first()
        // The value about to be returned is passed as the current item for the reload.
        cache.reloadAsync(key, cachedItem, cache.getRequest()!!)
        return cachedItem
    }
}
