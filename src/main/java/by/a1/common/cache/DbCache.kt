/*
 * Caches Parcelable items in a database, keyed by id plus a suffix and the class simple name, with
 * a stored timestamp that gives each entry's age. Instance reads first serve what is stored. If an
 * entry is missing, or older than the update period, they start a background load through
 * reloadAsync. They then emit the reloaded value only if it differs from the one already emitted.
 * Loads for the same id run as one shared Deferred kept in inFlight, and mutex guards its
 * check-and-insert. Companion functions do the raw reads and writes, and they refuse payloads
 * above 512 KiB.
 */
package by.a1.common.cache

import android.os.Parcelable
import by.a1.common.configs.FileCacheUtils
import by.a1.coroutines.AppCoroutineScopes
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.utils.Log
import java.util.Calendar
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import toothpick.ktp.KTP

class DbCache<T : Parcelable>(
    val clazz: Class<T>,
    val updatePeriodMs: Long = CacheHelper.getHourMillis(),
    val validPeriodMs: Long = CacheHelper.getDayMillis(),
    scope: CoroutineScope? = null,
    private var request: (suspend (id: String) -> T?)? = null,
) {
    /**
     * Falls back to the application scope from the root DI scope, so loads are not tied to the
     * caller's lifetime.
     */
    private val scope: CoroutineScope =
        scope
            ?: KTP.openRootScope().getInstance(AppCoroutineScopes::class.java).appScope

    private val mutex = Mutex()
    /**
     * Holds at most one running load per id, so concurrent callers await the same request.
     */
    private val inFlight = ConcurrentHashMap<String, Deferred<T?>>()

    suspend fun clear() {
        // Loads are cancelled under the lock, so reloadAsync cannot hand out a job that is about
        // to be cancelled; every row of this type is then deleted.
        mutex.withLock {
            inFlight.values.forEach { it.cancel() }
            inFlight.clear()
        }

        CacheDbManager.removeByType(clazz)
    }

    /**
     * @param validPeriodMs Period before data expires.
     * @param updatePeriodMs Period after which we begin a background update.
     */
    suspend fun getItem(
        id: String,
        updatePeriodMs: Long,
        validPeriodMs: Long,
    ): T? {
        // Returns a stored entry younger than validPeriodMs. With -1 (getForcefullyFromCache), any
        // stored entry is returned whatever its age.
        val cachedItem = get(clazz, id, validPeriodMs, "")
        if (cachedItem != null) return cachedItem.item

        // The cache was checked above, so the flow skips its own lookup (valid period 0)
        return getSharedFlow(
            id,
            updatePeriodMs,
            0L,
            request,
        ).firstOrNull()
    }

    suspend fun getWithDefaults(id: String) = getItem(id, updatePeriodMs, validPeriodMs)

    suspend fun getForcefullyFromCache(id: String) = getItem(id, updatePeriodMs, -1L)

    /**
     * Returns any stored entry at once, or loads it if none exists, then starts one more reload;
     * request!! throws if no request was set.
     */
    suspend fun getFromCacheAndReload(id: String): T? {
        val item = getItem(id, updatePeriodMs, -1L)
        reloadAsync(id, item, request!!)
        return item
    }

    fun getRequest(): (suspend (id: String) -> T?)? = request

    fun getFlow(id: String) = getSharedFlow(id, updatePeriodMs, validPeriodMs)

    /**
     * The default validPeriodMs of -1 makes the first emission any stored entry, however old.
     */
    fun getSharedFlow(
        id: String,
        updatePeriodMs: Long,
        validPeriodMs: Long = -1L,
        request: (suspend (id: String) -> T?)? = this.request,
    ) = flow {
        // Check in cache (with validation by validPeriodMs)
        val cachedItem = get(clazz, id, validPeriodMs, "")
        cachedItem?.let { emit(it.item) }

        // Decision about updates (based on updatePeriodMs)
        if (cachedItem == null || cachedItem.livePeriodMs >= updatePeriodMs) {
            // If no in cache or cache is old:
            val job = reloadAsync(id, cachedItem?.item, request!!)
            try {
                job.await()
            } catch (e: CancellationException) {
                currentCoroutineContext().ensureActive()
            } catch (e: Throwable) {
                Log.logErrorFromCaller(e) { "[cache] ${clazz.simpleName} error $e" }
            }

            // Take updated cache (without any restrictions)
            val updatedCache = get(clazz, id, -1L, "")
            if (updatedCache?.item != null && updatedCache.item != cachedItem?.item) {
                emit(updatedCache.item)
            }
        }
    }

    suspend fun hasInCache(id: String) = DbCache.has(clazz, id, validPeriodMs)

    suspend fun reloadAsync(
        id: String,
        value: T?,
        request: suspend (id: String) -> T?
    ): Deferred<T?> = mutex.withLock {
        val existing = inFlight[id]
        // A finished job is never reused, so each call after completion starts a fresh request.
        if (existing?.isActive == true) return existing

        // The previously cached value is passed along so an unchanged result only refreshes the
        // timestamp.
        val job = scope.async(Dispatchers.IO) {
            val loadedItem = request(id)
            if (loadedItem != null) putLoadedItem(clazz, id, loadedItem, value)
            loadedItem
        }

        inFlight[id] = job
        // The two-argument remove deletes the entry only if it still maps to this job, so a newer
        // load for the id stays registered.
        job.invokeOnCompletion { inFlight.remove(id, job) }
        job
    }

    fun setRequest(request: suspend (id: String) -> T?) {
        this.request = request
    }

    companion object {
        private val instances = ConcurrentHashMap<String, Any>()

        /**
         * A negative [livePeriodMs] disables the expiry check, zero disables the lookup.
         */
        suspend fun <T : Parcelable> get(
            clazz: Class<T>,
            id: String,
            livePeriodMs: Long,
            suffix: String
        ): CachedItem<T>? {
            // Any failure in the lookup or decoding yields null, so callers treat it as a cache
            // miss. For example, an entry two hours old with a limit of one day is returned, and
            // with a limit of one hour it is not.
            return try {
                val validatedId = id + suffix
                val type = clazz.simpleName

                if (livePeriodMs == 0L) return null

                val meta = CacheDbManager.dao.getMetadata(validatedId, type) ?: return null

                // Items larger than 512 KiB are dropped instead of being read
                if (meta.itemSize > 524288) {
                    CacheDbManager.dao.deleteOversized(validatedId, type)
                    Log.warnPlain("[cache] drop oversized item type=$type, id=$validatedId, size=${meta.itemSize}")
                    CacheDbManager.reportOversized(type, meta.itemSize)
                    return null
                }

                val cacheEntity = CacheDbManager.dao.getEntity(validatedId, type) ?: return null
                // Age is measured against the current time in CacheDbManager.gmtZone, the same
                // zone put uses for timestamps.
                val currentTime = Calendar.getInstance(CacheDbManager.gmtZone).timeInMillis
                val livePeriod = currentTime - meta.timeMs

                if (livePeriod >= livePeriodMs && livePeriodMs > -1L)
                    null
                else FileCacheUtils.fromBytes(cacheEntity.item, clazz)?.let { CachedItem(it, livePeriod) }
            } catch (_: Throwable) {
                null
            }
        }

        /**
         * Unlike the instance flow, this one calls request inline in the collector, with no
         * sharing between callers and no catching of request errors.
         */
        fun <T : Parcelable> getFlow(
            clazz: Class<T>,
            id: String,
            validPeriodMs: Long,
            updatePeriodMs: Long,
            suffix: String = "",
            cacheOnly: Boolean = false,
            noReload: Boolean = false,
            request: suspend (id: String) -> T?
        ): Flow<T> {
            return flow {
                val cachedItem = get(clazz, id, validPeriodMs, suffix)
                cachedItem?.let { emit(it.item) }

                if (cacheOnly) return@flow
                // Stops with a cached entry when noReload is set or the entry is younger than
                // updatePeriodMs; with no entry, it always loads.
                if (cachedItem != null && (noReload || cachedItem.livePeriodMs < updatePeriodMs)) return@flow

                val loadedItem = request(id) ?: return@flow
                put(loadedItem, id, suffix)
                if (loadedItem != cachedItem?.item) emit(loadedItem)
            }
        }

        /**
         * Checks only the entity timestamp and skips the size check in get; with the default -1,
         * any stored row counts.
         */
        suspend fun <T : Parcelable> has(
            clazz: Class<T>,
            id: String,
            livePeriodMs: Long = -1L,
            suffix: String = ""
        ): Boolean {
            return try {
                val validatedId = id + suffix
                val cacheItem = CacheDbManager.dao
                    .getEntity(validatedId, clazz.simpleName) ?: return false

                val currentTime = Calendar.getInstance(CacheDbManager.gmtZone).timeInMillis
                val livePeriod = currentTime - cacheItem.timeMs

                !(livePeriod >= livePeriodMs && livePeriodMs > -1L)
            } catch (_: Throwable) {
                false
            }
        }

        /**
         * The type key comes from the item's runtime class, and errors are logged and swallowed,
         * so a failed write leaves the cache as it was.
         */
        suspend fun <T : Parcelable> put(item: T, id: String, suffix: String) {
            try {
                val validatedId = id + suffix
                val bytes = FileCacheUtils.toBytes(item)
                val type = item.javaClass.simpleName

                // Items larger than 512 KiB are not stored
                if (bytes.size > 524288) {
                    CacheDbManager.dao.deleteOversized(validatedId, type)
                    Log.warnPlain("[cache] skip oversized item type=$type, id=$validatedId, size=${bytes.size}")
                    CacheDbManager.reportOversized(type, bytes.size)
                    return
                }

                val curTime = Calendar.getInstance(CacheDbManager.gmtZone).timeInMillis
                CacheDbManager.dao.insert(CacheEntity(validatedId, type, curTime, bytes))
            } catch (e: Throwable) {
                Log.logErrorFromCaller(e) { "[cache] put error $e" }
            }
        }

        /**
         * An equal result, compared by equals, only refreshes the timestamp, which restarts its
         * update period without rewriting bytes; the key uses id with no suffix.
         */
        private suspend fun <T : Parcelable> putLoadedItem(
            clazz: Class<T>,
            id: String,
            loadedItem: T,
            savedItem: T?
        ) {
            if (loadedItem == savedItem) {
                try {
                    val curTime = Calendar.getInstance(CacheDbManager.gmtZone).timeInMillis
                    CacheDbManager.dao.updateTimestamp(id, clazz.simpleName, curTime)
                } catch (e: Throwable) {
                    Log.logErrorFromCaller(e) { "[cache] update time error $e" }
                }
                return
            }
            put(loadedItem, id, "")
        }
    }

}
