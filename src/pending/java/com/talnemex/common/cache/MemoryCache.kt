package com.talnemex.common.cache

import android.os.SystemClock
import com.talnemex.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

/**
 * A class to implement cache of objects with values downloaded via [request].
 * During the creation you can customize values of [updatePeriodMs] and [ttlMs]
 *
 * [updatePeriodMs] is a period of updates, i.e. if cached item is younger than [updatePeriodMs] we don't request
 * its update. Otherwise we request fresh updates in a background, but still emit the current cached value
 * [ttlMs] is a ttl of the cache, i.e. if cached item is older than [ttlMs] we don't even
 * try to emit current cached value, only the latest loaded was. If the item is younger than [ttlMs],
 * we emit cached value at first. If the cached item's age is bigger than [updatePeriodMs], then it emits also
 * new loaded value, when it is loaded.
 */
class MemoryCache<I, T>(
    private val updatePeriodMs: Long = 60_000L,
    private val ttlMs: Long = updatePeriodMs,
    private val request: suspend (id: I) -> T
) {
    private val mutex = Mutex()
    /**
     * SupervisorJob keeps one failed request from cancelling the other running requests.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * tasks is a plain HashMap, so it is only touched under mutex. items is concurrent because it
     * is read without the lock.
     */
    private val tasks = HashMap<I, Deferred<Boolean>>()
    private val items = ConcurrentHashMap<I, Item<T>>()

    /**
     * A negative ttl of -1 or below means entries never expire. Otherwise an entry aged 30_000 ms
     * is valid under a 60_000 ms ttl, and one aged exactly 60_000 ms is not.
     */
    private fun checkValid(item: CachedItem<T>, ttlMs: Long): Boolean = item.ageMs < ttlMs || ttlMs <= -1L

    private fun storeItem(item: T, id: I) {
        items[id] = Item(item, SystemClock.elapsedRealtime())
    }

    suspend fun clear() {
        mutex.withLock {
            tasks.forEach {
                it.value.cancel()
            }
            tasks.clear()
            items.clear()
        }
    }

    suspend fun get(id: I): T {
        // A valid cached value is returned as is, even if it is older than updatePeriodMs.
        return getValidItem(id, ::checkValid)?.item ?: getFlowWithPeriod(
            id,
            updatePeriodMs,
            ::checkValid
        ).first()
    }

    fun getFlowWithPeriod(
        id: I,
        updatePeriodMs: Long,
        isValidChecker: (CachedItem<T>, Long) -> Boolean
    ): Flow<T> = flow {
        val item = getValidItem(id, isValidChecker)
        item?.also { emit(it.item) }
        if (item == null || item.ageMs >= updatePeriodMs) {
            val task = mutex.withLock {
                val currentTask = tasks[id]
                // Concurrent collectors for the same id share one running request instead of
                // starting another.
                if (currentTask?.isActive == true) {
                    currentTask
                } else {
                    scope.async {
                        storeItem(request(id), id)
                        true
                    }.also { tasks[id] = it }
                }
            }
            try {
                task.await()
            } catch (e: CancellationException) {
                // Nothing was emitted yet, so the cancellation reaches the collector.
                if (item == null) throw e
            } catch (e: Throwable) {
                Log.error(e) { "[cache] error $e" }
                // The error reaches the collector only when nothing was emitted yet. Otherwise the
                // stale value stands.
                if (item == null) throw e
            }
            // This read skips the validity check so the value just loaded is emitted, but only if
            // it differs from the cached one.
            getValidItem(id)?.item?.apply {
                if (this != item?.item) {
                    emit(this)
                }
            }
        }
    }

    fun getFlow(
        id: I,
        isValidChecker: (CachedItem<T>, Long) -> Boolean = ::checkValid
    ) = getFlowWithPeriod(id, updatePeriodMs, isValidChecker)

    fun getValidItem(
        id: I,
        isValidChecker: ((CachedItem<T>, Long) -> Boolean)? = null
    ): CachedItem<T>? {
        val cachedItem = items[id] ?: return null
        // elapsedRealtime is monotonic, so ages ignore wall-clock changes.
        val entry = CachedItem(cachedItem.item, SystemClock.elapsedRealtime() - cachedItem.timeMs)
        return if (isValidChecker == null || isValidChecker.invoke(entry, ttlMs)) {
            entry
        } else {
            null
        }
    }

    data class Item<T>(
        val item: T,
        val timeMs: Long,
    )
}
