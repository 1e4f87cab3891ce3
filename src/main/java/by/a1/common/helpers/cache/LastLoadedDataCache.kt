/*
 * Caches one value from a suspend loader, stamped with the elapsedRealtime when stored, and serves
 * it while it is younger than maxAgeMillis. getOrReload returns the fresh value or runs the loader
 * under a mutex so concurrent callers share one load. storeValue and invalidate set or clear the
 * entry directly. Each instance registers weakly with a process-wide ComponentCallbacks2 object
 * that clears all live caches when memory runs low.
 */
package by.a1.common.helpers.cache

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.SystemClock
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libokhttp.CacheHelper
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A maxAgeMillis that is null or not above zero means a stored value never expires.
 */
class LastLoadedDataCache<T : Any>(
    private val maxAgeMillis: Long? = CacheHelper.getHourMillis(),
    private val load: suspend () -> T,
) {
    // Invalidates every live cache when the system runs low on memory.
    private object MemoryCallbacks : ComponentCallbacks2 {
        /**
         * Weak references let caches be garbage-collected, and cleared entries are pruned on each
         * register and low-memory pass.
         */
        private val cacheReferences = mutableListOf<WeakReference<LastLoadedDataCache<*>>>()

        init {
            ApplicationBase.instance.registerComponentCallbacks(this)
        }

        @Synchronized
        fun register(cache: LastLoadedDataCache<*>) {
            removeCollected()
            cacheReferences += WeakReference(cache)
        }

        private fun removeCollected() {
            cacheReferences.removeAll { it.get() == null }
        }

        override fun onConfigurationChanged(newConfig: Configuration) = Unit

        @Synchronized
        override fun onLowMemory() {
            removeCollected()
            cacheReferences.forEach { it.get()?.invalidate() }
        }

        override fun onTrimMemory(level: Int) {
            // Trim levels at or above background are handled as low memory and clear every cache.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                onLowMemory()
            }
        }
    }

    private val reloadMutex = Mutex()
    /**
     * Long.MIN_VALUE as the timestamp marks the empty state, since getIfFresh treats any timestamp
     * not above zero as absent.
     */
    private val cachedValue = AtomicReference(Long.MIN_VALUE to null as T?)

    init {
        MemoryCallbacks.register(this)
    }

    fun getIfFresh(): T? {
        val pair = cachedValue.get() ?: return null
        val lastFetched = pair.first.takeIf { it > 0L }
        val maxAge = maxAgeMillis?.takeIf { it > 0L }

        // Example: a value stored at 10,000 ms with maxAge 60,000 stays fresh while
        // elapsedRealtime is below 70,000.
        if (lastFetched != null && (maxAge == null || lastFetched + maxAge > SystemClock.elapsedRealtime())) {
            return pair.second
        }

        // compareAndSet clears only the stale pair read above, so a value stored concurrently by
        // storeValue survives.
        cachedValue.compareAndSet(pair, Long.MIN_VALUE to null)
        return null
    }

    suspend fun getOrReload(): T = getIfFresh() ?: reloadMutex.withLock {
        // A caller that waited for the lock gets the value another caller just loaded. withMutex
        // is false because the lock is already held, and Mutex is not reentrant.
        getIfFresh() ?: reloadInternal(withMutex = false)
    }

    private suspend fun reloadInternal(withMutex: Boolean): T {
        val value = if (withMutex) reloadMutex.withLock { load() } else load()
        storeValue(value)
        return value
    }

    fun invalidate() {
        cachedValue.set(Long.MIN_VALUE to null)
    }

    fun storeValue(value: T) {
        cachedValue.set(SystemClock.elapsedRealtime() to value)
    }
}
