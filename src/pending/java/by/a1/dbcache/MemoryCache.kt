/*
 * Keeps values per id in memory along with the elapsed-realtime time each was stored, and loads
 * them through request when they are missing or stale. getFlow emits a valid cached value, then,
 * if it is old enough, joins or starts one background load per id and emits the result if it
 * changed. get returns a valid cached value directly or else the first value of that flow.
 * Starting loads and clear both hold mutex, and clear cancels running loads and empties both maps.
 */
package by.a1.dbcache

import android.os.SystemClock
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MemoryCache<I : Any, T : Any>(
    val updatePeriodMs: Long = DbCachePeriods.UPDATE_PERIOD_1_HOUR,
    private val validPeriodMs: Long = DbCachePeriods.UPDATE_PERIOD_1_DAY,
    private val request: (suspend (I) -> T),
) {
    data class Item<T>(
        val item: T,
        val timeMs: Long
    )

    /**
     * Guards taskMap, a plain HashMap, so that looking up or starting a load and clear happen
     * atomically; cacheMap is concurrent and is read without the lock.
     */
    private val mutex = Mutex()
    /**
     * SupervisorJob keeps one failing load from cancelling the scope and other ids' loads; loads
     * run here, not in the collector, so a cancelled collector does not stop a load that others
     * await.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val taskMap = HashMap<I, Deferred<Boolean>>()
    private val cacheMap = ConcurrentHashMap<I, Item<T>>()

    fun getFlow(
        id: I,
        isValidChecker: (CachedItem<out T>, Long) -> Boolean = ::checkValid
    ) = getFlow(
        id,
        updatePeriodMs,
        isValidChecker
    )

    /**
     * Emits the cached value first (if valid), then reloads it when it is older than [updatePeriodMs],
     * sharing one running request per id, and emits the reloaded value if it differs.
     */
    fun getFlow(
        id: I,
        updatePeriodMs: Long,
        isValidChecker: (CachedItem<out T>, Long) -> Boolean = ::checkValid
    ) = flow {
        val cachedItem = getItem(id, isValidChecker)
        if (cachedItem != null) {
            emit(cachedItem.item)
            // A value younger than updatePeriodMs ends the flow after one emission; e.g. with a 1
            // hour period, a value stored 10 minutes ago is not reloaded.
            if (cachedItem.livePeriodMs < updatePeriodMs) {
                return@flow
            }
        }

        val task = mutex.withLock {
            // Finished, failed or cancelled tasks are replaced, so each id has at most one running
            // load and later callers await it instead of calling request again.
            taskMap[id]
                ?.takeIf { it.isActive }
                ?: scope.async {
                    putItem(request(id), id)
                    true
                }.also {
                    taskMap[id] = it
                }
        }

        try {
            task.await()
        } catch (e: CancellationException) {
            // Rethrows if this collector itself is cancelled, or if the load was cancelled by
            // clear before anything was emitted; otherwise the flow goes on and reads whatever is
            // cached.
            currentCoroutineContext().ensureActive()
            if (cachedItem == null) throw e
        } catch (e: Throwable) {
            LOGGER.error(TAG, "[cache] error $e", e)
            // A failed reload after a cached emission is only logged; when nothing was emitted
            // yet, the error reaches the collector.
            if (cachedItem == null) {
                throw e
            }
        }

        /**
         * Read without a checker, so a freshly stored value is emitted even if the checker would
         * reject it; a value equal to the one already emitted is skipped.
         */
        getItem(id)?.item
            ?.also {
                if (it != cachedItem?.item) {
                    emit(it)
                }
            }
    }

    suspend fun get(id: I): T = get(id, updatePeriodMs, ::checkValid)

    suspend fun get(
        id: I,
        updatePeriodMs: Long,
        isValidChecker: (CachedItem<out T>, Long) -> Boolean
    ): T {
        // When nothing valid is cached, the flow below always loads, so first waits for request
        // and rethrows its failure.
        val cache = getItem(id, isValidChecker)?.item
        if (cache != null) {
            return cache
        }

        return getFlow(id, updatePeriodMs, isValidChecker).first()
    }

    fun getItem(
        id: I,
        isValidChecker: ((CachedItem<out T>, Long) -> Boolean)? = null,
    ): CachedItem<T>? {
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes; with no
        // checker any stored value is returned.
        return cacheMap[id]
            ?.run { CachedItem(item, SystemClock.elapsedRealtime() - timeMs) }
            ?.takeIf { isValidChecker?.invoke(it, validPeriodMs) != false }
    }

    private fun putItem(item: T, id: I) {
        cacheMap[id] = Item(item, SystemClock.elapsedRealtime())
    }

    suspend fun clear() {
        mutex.withLock {
            taskMap.values.forEach { it.cancel() }
            taskMap.clear()
            cacheMap.clear()
        }
    }

    private fun checkValid(cachedItem: CachedItem<out T>, validPeriod: Long): Boolean =
        isStillValid(cachedItem.livePeriodMs, validPeriod)

    private companion object {
        private const val TAG = "MemoryCache"
        private val LOGGER =
            CacheLogger.Android
    }
}
