package com.talnemex.utils

import android.os.Handler
import android.os.Looper
import rx.Single

/**
 * Shares one Single until reset, expiry or a delayed error reset. A null resetByTimeoutMs disables
 * expiry.
 */
class RxSingleCache<T>(
        val resetAfterError: Boolean = false,
        val resetByErrorTimeoutMs: Long = 0,
        val resetByTimeoutMs: Long? = null,
        val create: () -> Single<T>
) {
    private var cache: Single<T>? = null
    private var createdAt = 0L

    companion object {
        private val handler = Handler(Looper.getMainLooper())
    }

    fun get(): Single<T> {
        validateCache()
        // cache() replays one result to every subscriber, so create's upstream runs once per
        // stored Single.
        return cache ?: create()
            .toObservable()
            .cache()
            .toSingle()
            .doOnError {
                // Drop the failed single after a delay so the next call retries
                if (resetAfterError) {
                    // Captured so a delayed reset cannot clear a newer Single stored after this
                    // failure.
                    val failedCache = cache
                    handler.postDelayed({ if (cache === failedCache) reset() }, resetByErrorTimeoutMs)
                }
            }
            .also {
                cache = it
                createdAt = System.currentTimeMillis()
            }
    }

    fun cached(): Boolean {
        validateCache()
        return cache != null
    }

    fun setCached(data: T) {
        cache = Single.just(data)
        createdAt = System.currentTimeMillis()
    }

    /**
     * The source's value changed to value: it is the cached answer from now on, as with setCached.
     */
    fun onChanged(value: T) = setCached(value)

    private fun validateCache() {
        val ttl = resetByTimeoutMs
        // Age counts from createdAt, which setCached also sets; e.g. ttl 60000 and createdAt 1000
        // expire once the clock passes 61000.
        if (ttl != null && createdAt + ttl < System.currentTimeMillis()) cache = null
    }

    fun reset() {
        cache = null
    }
}
