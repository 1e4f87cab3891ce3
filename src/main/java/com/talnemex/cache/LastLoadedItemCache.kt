/*
 * Base for caches that keep the result for only the last requested id in a single RxSingleCache.
 * Switching to a different id resets the cache. The loader reads lastId when the cache creates its
 * value, so lastId must be set before the cache is used.
 */
package com.talnemex.cache

import com.talnemex.utils.RxSingleCache
import rx.Single

abstract class LastLoadedItemCache<TItem, TId> {
    private var lastId: TId? = null
    /**
     * lastId!! requires that an id was set before loading, and both get and putCache set one
     * first.
     */
    private val cache = RxSingleCache(resetAfterError = true, create = { load(lastId!!) })

    private fun setLastId(value: TId) {
        if (lastId != value) {
            lastId = value
            cache.reset()
        }
    }

    fun isCached(id: TId) = lastId == id && cache.cached()

    fun getIfCached(id: TId): Single<TItem>? = if (isCached(id)) {
        cache.get()
    } else {
        null
    }

    /**
     * Unlike getIfCached, this ignores which id the cached value belongs to.
     */
    fun getCached(): Single<TItem>? = cache.takeIf { it.cached() }?.get()

    operator fun get(id: TId): Single<TItem> {
        if (lastId != id) {
            setLastId(id)
        }
        return cache.get()
    }

    /**
     * Stores an item without loading it. setLastId resets the cache only when the id changes, then
     * setCached replaces the value.
     */
    fun putCache(id: TId, item: TItem) {
        setLastId(id)
        cache.setCached(item)
    }

    protected abstract fun load(id: TId): Single<TItem>
}
