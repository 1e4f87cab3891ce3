/*
 * Streams one cached Parcelable into a flow collector: it first emits a still-valid item read from
 * the cache database, then fetches a fresh one through the supplied request function and emits it
 * only if it differs. In periodic mode the fetch repeats every update period, and the database is
 * re-checked under a per-key mutex before each request; otherwise a single request is made.
 * Database entries are keyed by id concatenated with profileId, together with the class simple
 * name.
 */
package by.a1.common.cache

import android.os.Parcelable
import by.a1.common.configs.FileCacheUtils
import by.a1.common.connectivity.ForegroundHelper
import com.talnemex.utils.Log
import java.util.Calendar
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class CacheFlowCollectorBlock(
    private val id: String,
    private val profileId: String,
    private val clazz: Class<out Parcelable>,
    private val validPeriodMs: Long,
    private val updatePeriodMs: Long,
    private val isPeriodicUpdate: Boolean,
    private val allowBackgroundRequest: Boolean,
    private val request: suspend (String) -> Parcelable?,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun collectInto(collector: FlowCollector<Parcelable>) {
        val initialCache = loadFromDb()

        initialCache?.let { cache ->
            collector.emit(cache.item)

            // If the cached item is younger than the update period, one-shot mode makes no request
            // at all, while periodic mode waits out the remainder, e.g. an age of 20000 ms with a
            // 60000 ms period waits 40000 ms.
            if (cache.livePeriodMs < updatePeriodMs) {
                if (!isPeriodicUpdate) return
                delay(updatePeriodMs - cache.livePeriodMs)
            }
            // In one-shot mode with an older cached item, the request is postponed 500 ms after
            // that item was emitted.
            if (!isPeriodicUpdate) delay(500L)
        }

        while (true) {
            try {
                // When background requests are disallowed and the app is not in the foreground, no
                // request is made, but periodic mode still sleeps and loops.
                if (allowBackgroundRequest || ForegroundHelper.isForeground()) {
                    val freshItem = if (isPeriodicUpdate) {
                        fetchPeriodic(initialCache)
                    } else {
                        fetchOnce(initialCache)
                    }

                    // Emit only when the item actually changed.
                    if (freshItem != null && freshItem != initialCache?.item) {
                        collector.emit(freshItem)
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation ends collection quietly instead of being logged or rethrown.
                return
            } catch (e: Throwable) {
                Log.logErrorFromCaller(e) { errorMessage(clazz, e) }
                // Failures are swallowed only after a cached item was emitted; without one, the
                // error propagates and ends the flow.
                if (initialCache == null) throw e
            }

            if (!isPeriodicUpdate) return
            delay(updatePeriodMs)
        }
    }

    private suspend fun fetchOnce(initialCache: CachedItem<Parcelable>?): Parcelable? {
        val loaded = request(id)
        DbCache.putLoadedItem(clazz, id + profileId, loaded, initialCache?.item)
        return loaded
    }

    private suspend fun fetchPeriodic(initialCache: CachedItem<Parcelable>?): Parcelable? {
        val cacheId = id + profileId
        // One Mutex per cache key, created on first use and kept in DbCache's shared map, so
        // periodic collectors for the same key run their check-and-request steps one at a time.
        val mutex = DbCache.getInstances().getOrPut(cacheId) { Mutex() }
        mutex.withLock {
            // Reading again inside the lock lets this collector see an item stored by another
            // collector while it waited.
            val latestCache = loadFromDb()
            return if (DbCacheRequestPolicy.isStale(true, latestCache?.livePeriodMs, updatePeriodMs)) {
                // The policy allows the cached value to be used without a request.
                latestCache?.item
            } else {
                val loaded = request(id)
                // The previous item is taken from the latest database copy, falling back to the
                // one read at start.
                DbCache.putLoadedItem(clazz, cacheId, loaded, latestCache?.item ?: initialCache?.item)
                loaded
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun loadFromDb(): CachedItem<Parcelable>? {
        val cacheId = id + profileId
        val clazzName = clazz.simpleName
        try {
            // A validPeriodMs of 0 disables reading, and -1 or below makes cached items never
            // expire.
            if (validPeriodMs == 0L) return null

            val dao = CacheDbManager.getDao()
            val metadata = dao.getMetadata(cacheId, clazzName) ?: return null
            // Items larger than 512 KiB are dropped from the database instead of being read.
            if (metadata.itemSize > 524288) {
                dao.deleteOversized(cacheId, clazzName)
                Log.warnPlain("[cache] drop oversized item type=${clazz.simpleName}, id=$cacheId, size=${metadata.itemSize}")
                CacheDbManager.reportOversized(clazzName, metadata.itemSize)
                return null
            }
            val entity = dao.getEntity(cacheId, clazzName) ?: return null

            val currentDate = Calendar.getInstance(CacheDbManager.getGmtZone()).timeInMillis
            // Age comes from the GMT clock, e.g. stored at 1000 ms and read at 6000 ms gives 5000,
            // so the item is decoded only if validPeriodMs exceeds 5000.
            val livePeriod = currentDate - metadata.timeMs
            val castedItem = if (livePeriod < validPeriodMs || validPeriodMs <= -1L) {
                FileCacheUtils.fromBytes(entity.item, clazz) as Parcelable?
            } else {
                null
            }
            return castedItem?.let { CachedItem(it, livePeriod) }
        } catch (e: Throwable) {
            // Any database or decoding failure is treated as an empty cache.
            return null
        }
    }

    private companion object {
        private fun errorMessage(clazz: Class<*>, e: Throwable): String {
            return "[cache] ${clazz.simpleName} error $e"
        }
    }
}
