/*
 * Keeps one reactive value built by create and hands the same instance back until it is cleared.
 * It is cleared by reset, by ttlMs expiry, or, when resetOnError is set, after an error plus
 * resetDelayMs.
 */
package com.talnemex.common.helpers.rx

import android.os.Handler
import android.os.Looper
import rx.g_2

class RxSingleCache<T>(
    private val resetOnError: Boolean = false,
    private val resetDelayMs: Long = 0L,
    private val ttlMs: Long? = null,
    private val onResetCache: () -> Unit = {},
    private val create: () -> g_2<T>
) {
    private var cached: g_2<T>? = null
    private var cachedAt = 0L
    private fun expireIfStale() {
        // Expires only when the age is strictly past the ttl. For example, with ttlMs 5000 and
        // cachedAt 1000, the value is still served at 6000 and dropped at 6001.
        if (ttlMs != null && cachedAt + ttlMs < System.currentTimeMillis()) {
            clearCache()
        }
    }

    fun isCached(): Boolean {
        expireIfStale()
        return cached != null
    }

    fun getOrCreate(): g_2<T> {
        expireIfStale()
        return cached ?: create()
            .o()
            .b()
            .h0()
            .c(::onError)
            .also {
                cached = it
                cachedAt = System.currentTimeMillis()
            }
    }

    fun reset() {
        clearCache()
        // Only an explicit reset runs onResetCache. Expiry and error clearing call clearCache
        // directly.
        onResetCache()
    }

    private fun onError(e: Throwable) {
        if (resetOnError) {
            // The clear is posted to the main looper, so until the delay passes, callers still get
            // the failed instance.
            mainHandler.postDelayed({ clearCache() }, resetDelayMs)
        }
    }

    private fun clearCache() {
        cached = null
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
