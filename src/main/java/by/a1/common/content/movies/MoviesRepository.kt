/*
 * Serves movie details from a database cache and falls back to the authenticated API.
 * getMovieDetails reads the cached metadata and entity directly, drops oversized entries and
 * checks the entry's age against the cache's valid period. When that gives no item, it waits for
 * the first value of the DbCache shared flow, whose request loads and converts the details.
 * hasInCache applies the same age rule to the stored entity alone.
 */
package by.a1.common.content.movies

import android.content.Context

import by.a1.common.TvApplication
import by.a1.common.cache.CacheDbManager
import by.a1.common.cache.CachedItem
import by.a1.common.cache.DbCache
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.configs.FileCacheUtils

import com.talnemex.utils.Log

import java.util.Calendar

import kotlinx.coroutines.flow.first

import toothpick.InjectConstructor

@InjectConstructor
class MoviesRepository(
    private val apiProvider: ApiProvider,
) {
    private val context: Context = TvApplication.instance.applicationContext

    /**
     * Entries are keyed by movie id and stored under MovieDetailsItem's simple class name. The
     * request turns the API DTO into an item using the application context.
     */
    private val cache = DbCache(
        clazz = MovieDetailsItem::class.java,
        request = {
            val movieDetails = api().movieDetails(it).data
            MovieDetailsItem.fromDto(movieDetails, context)
        },
    )

    private fun api(): MoviesApiInterface {
        return apiProvider.createService(MoviesApiInterface::class.java, ClientType.AUTH)
    }

    fun getFlow(id: String) = cache.getFlow(id)

    suspend fun getMovieDetails(id: String): MovieDetailsItem {
        val updateInterval = cache.updatePeriodMs
        val maxAge = cache.validPeriodMs
        val manager = CacheDbManager
        val clazz = cache.clazz
        // Any failure while reading the database cache falls back to loading the item
        val cachedItem = runCatching {
            // A valid period of zero turns off cache reads, so every call goes to the shared flow.
            if (maxAge == 0L) return@runCatching null
            val metadata = manager.dao.getMetadata(id, clazz.simpleName) ?: return@runCatching null
            // Items above 512 KiB are removed from the cache instead of being read
            if (metadata.itemSize > 524288) {
                manager.dao.deleteOversized(id, clazz.simpleName)
                Log.v("[cache] drop oversized item type=${clazz.simpleName}, id=$id, size=${metadata.itemSize}")
                manager.reportOversized(clazz.simpleName, metadata.itemSize)
                return@runCatching null
            }
            val entity = manager.dao.getEntity(id, clazz.simpleName) ?: return@runCatching null
            // Age is now minus the stored time, both in GMT. For example, with a valid period of
            // 60000 ms and an age of 30000 ms, the cached item is returned.
            val age = Calendar.getInstance(manager.gmtZone).timeInMillis - metadata.timeMs
            // A negative max age means the cached item never expires
            if (age < maxAge || maxAge <= -1L) {
                FileCacheUtils.fromBytes(entity.item, clazz)?.let { CachedItem(it, age) }
            } else {
                null
            }
        }.getOrNull()
        cachedItem?.item?.let { return it }
        return cache.getSharedFlow(id, updateInterval, 0L).first()
    }

    suspend fun hasInCache(id: String): Boolean {
        val manager = CacheDbManager
        val clazz = cache.clazz
        val maxAge = cache.validPeriodMs
        return runCatching {
            // This `return false` leaves hasInCache directly, so a missing entity skips
            // `getOrDefault`.
            val entity = manager.dao.getEntity(id, clazz.simpleName) ?: return false
            val age = Calendar.getInstance(manager.gmtZone).timeInMillis - entity.timeMs
            // An entry counts as present when age < maxAge or maxAge <= -1, the same rule
            // getMovieDetails uses.
            !(age >= maxAge && maxAge > -1L)
        }.getOrDefault(false)
    }

    /**
     * This always calls the API and bypasses the cache.
     */
    suspend fun movieStorageTime(id: String) = api().movieStorageTime(id).data.storageTime
}
