/*
 * Refreshes one cache entry by calling the request for an id and comparing the result with the
 * previously cached item. A changed result is serialized and inserted under the id and the
 * result's simple class name. If the serialized form exceeds 512 KiB, deleteOversized is called
 * for that id and type instead, and a warning is logged and the size reported. An unchanged result
 * only gets its timestamp updated.
 */
package by.a1.common.cache

import android.os.Parcelable

import by.a1.common.configs.FileCacheUtils

import com.talnemex.utils.Log

import java.util.Calendar

// Items whose serialized form is larger than this are not stored in the cache.
private const val MAX_CACHED_ITEM_SIZE_BYTES = 512 * 1024

class ReloadAsyncBlock(
    private val request: suspend (String) -> Parcelable,
    private val id: String,
    private val cachedItem: Parcelable?,
    private val dbCache: DbCache<*>,
) {
    suspend fun run(): Boolean {
        // The request runs outside runCatching, so its exceptions propagate to the caller.
        val result = request(id)
        if (result != cachedItem) {
            runCatching {
                val bytes = FileCacheUtils.toBytes(result)
                if (bytes.size > MAX_CACHED_ITEM_SIZE_BYTES) {
                    CacheDbManager.getDao().deleteOversized(id, result.javaClass.simpleName)
                    Log.warnPlain(
                        "[cache] skip oversized item type=${result.javaClass.simpleName}, id=$id, size=${bytes.size}"
                    )
                    CacheDbManager.reportOversized(result.javaClass.simpleName, bytes.size)
                    // Leaves run from inside runCatching, skipping the insert.
                    return true
                }
                val toReportMs = Calendar.getInstance(CacheDbManager.getTimeZone()).timeInMillis
                CacheDbManager.getDao().insert(CacheEntity(id, result.javaClass.simpleName, toReportMs, bytes))
            }.onFailure { error ->
                Log.logErrorFromCaller(error) { "[cache] put failed: ${error.message}" }
            }
        } else {
            // The unchanged path keys the update by dbCache.clazz rather than by the result's
            // class name.
            val cacheType = dbCache.clazz.simpleName
            runCatching {
                val toReportMs = Calendar.getInstance(CacheDbManager.getTimeZone()).timeInMillis
                CacheDbManager.getDao().updateTimestamp(id, cacheType, toReportMs)
            }.onFailure { error ->
                Log.logErrorFromCaller(error) { "[cache] updateTime failed: ${error.message}" }
            }
        }
        // Storage failures are only logged, so every path that gets here returns true.
        return true
    }
}
