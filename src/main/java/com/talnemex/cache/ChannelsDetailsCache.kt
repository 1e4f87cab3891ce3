/*
 * Keeps one RxSingleCache of channel details per channel id, made on the first request for that
 * id, so later requests for the same channel go through the same cache; each is built with
 * resetAfterError and a 60000 ms resetByTimeoutMs.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.utils.RxSingleCache
import by.a1.common.content.channels.ChannelDetailsItem
import java.util.concurrent.ConcurrentHashMap
import rx.Single

object ChannelsDetailsCache {
    private val cachesMap = ConcurrentHashMap<String, RxSingleCache<ChannelDetailsItem>>()

    operator fun get(id: String): Single<ChannelDetailsItem> =
        cachesMap.getOrPut(id) {
            RxSingleCache(
                resetAfterError = true,
                resetByTimeoutMs = 60000L
            ) { createCacheItem(id) }
        }.get()

    /**
     * This returns null unless an entry already exists for the id and reports cached(), and it
     * never creates an entry.
     */
    fun getIfCached(id: String): Single<ChannelDetailsItem>? =
        cachesMap[id]?.takeIf { it.cached() }?.get()

    private fun createCacheItem(id: String): Single<ChannelDetailsItem> =
        Api().getChannelDetails(id).map {
            ChannelDetailsItem.fromDto(it)
        }
}
