/*
 * Keeps each id's result from the suspending loader in memory, together with the time it was
 * stored, and exposes each id as a flow. getFlow emits a valid cached value first and stops there
 * if the value is younger than the update period. Otherwise it awaits one load task per id,
 * created under the mutex, which stores the result through putItem. It then emits the refreshed
 * value if it differs. clear cancels running loads and drops every entry.
 */
package by.a1.common.cache

import android.os.SystemClock
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.utils.Log
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MemoryCache<I : Any, T : Any>(
    val updatePeriodMs: Long = CacheHelper.getHourMillis(),
    val maxAgeMs: Long = CacheHelper.getDayMillis(),
    private val request: suspend (id: I) -> T?
) {

    private val mutex = Mutex()
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * This is a plain HashMap, so it is only read or changed inside mutex.withLock.
     */
    private val tasks: HashMap<Any, Deferred<Boolean>> = HashMap()
    /**
     * Load tasks write here outside the mutex, so a concurrent map is used.
     */
    private val items = ConcurrentHashMap<Any, Item<T>>()

    suspend fun clear() {
        mutex.withLock {
            tasks.values.forEach { it.cancel() }
            tasks.clear()
            items.clear()
        }
    }

    fun getFlow(
        id: I,
        isValidChecker: ((CachedItem<T?>, maxItemAgeMs: Long) -> Boolean) = ::checkValid,
    ): Flow<T?> = getFlow(id, updatePeriodMs, isValidChecker)

    fun getFlow(
        id: I,
        updatePeriodMs: Long,
        isValidChecker: ((CachedItem<T?>, maxItemAgeMs: Long) -> Boolean),
    ): Flow<T?> =
        flow {
            val cached = getCachedItem(id, isValidChecker)
            cached
                ?.let {
                    emit(it.item)
                    // With a one-hour update period, a 20-minute-old item is emitted and the flow
                    // ends, while a 90-minute-old item is emitted and then reloaded.
                    if (it.livePeriodMs < updatePeriodMs) return@flow
                }

            // Reuse a still running load for this id, otherwise start a new one
            val task: Deferred<Boolean> =
                mutex.withLock {
                    tasks[id]?.takeIf { it.isActive }
                        ?: scope.async {
                            val item = request(id)
                            putItem(item, id)
                            true
                        }.also { tasks[id] = it }
                }

            runCatching {
                task.await()
            }.onFailure {
                // A task cancelled by clear is ignored, but if the collector itself was cancelled,
                // ensureActive rethrows.
                if (it is CancellationException) {
                    currentCoroutineContext().ensureActive()
                } else {
                    Log.logErrorFromCaller(it) { "[cache] error $it" }
                    // A failure only reaches the collector when nothing was emitted from the
                    // cache.
                    if (cached == null) throw it
                }
            }
            // No checker is passed here, so a fresh load is read even past maxAgeMs, and null
            // results are not emitted.
            getCachedItem(id).also {
                val newItem = it?.item
                if(newItem!=null && newItem != cached?.item)
                {
                    emit(newItem) }
                }
        }

    fun getCachedItem(
        id: Any,
        isValidChecker: ((CachedItem<T?>, maxItemAgeMs: Long) -> Boolean)? = null
    ): CachedItem<T?>? =
        items[id]?.let {
            // Age uses elapsedRealtime, so changes to the wall clock do not affect it.
            CachedItem(it.item, SystemClock.elapsedRealtime() - it.timeMs)
        }
            ?.takeIf { isValidChecker?.invoke(it, maxAgeMs) ?: true }

    private fun putItem(result: T?, id: Any) = kotlin.run {
        items[id] = Item(result, SystemClock.elapsedRealtime())
    }

    private data class Item<T : Any>(val item: T?, val timeMs: Long)

    // A negative max age means items never expire
    private fun checkValid(cached: CachedItem<T?>, maxAgeMs: Long) =
        cached.livePeriodMs < maxAgeMs || maxAgeMs <= -1L
}
