/*
 * Fetches stream items from the API, either through a shared per-content cache of RxSingleCache
 * entries or directly. Every request is wrapped so that a device_not_linked error links the device
 * and retries once. StreamsCache is a single object shared by all StreamLoader instances, and
 * clearCache empties it.
 */
package com.talnemex.v3.entities.stream

import com.talnemex.api.Api
import by.a1.common.api.errors.ApiError
import com.talnemex.api.ApiUser
import com.talnemex.utils.RxSingleCache
import by.a1.common.content.PlayableContent
import by.a1.common.content.stream.StreamItem
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import rx.Single

class StreamLoader {

    object StreamsCache {
        /**
         * This is the cache key. As a data class it compares by content and the Chromecast flag,
         * so PlayableContent equality decides whether an entry is reused.
         */
        data class StreamRequestParams(val content: PlayableContent, val isChromecast: Boolean)

        private val cachesMap = ConcurrentHashMap<StreamRequestParams, RxSingleCache<StreamItem>>()

        fun get(content: PlayableContent, isChromecast: Boolean = false): Single<StreamItem> {
            val key = StreamRequestParams(content, isChromecast)
            val storedItem = cachesMap[key]
            val resolvedItem = if (storedItem != null) {
                storedItem
            } else {
                val newItem = createItem(content, isChromecast)
                // Two threads may both miss and build an item. putIfAbsent keeps whichever was
                // stored first, so every caller for a key ends up using one entry.
                cachesMap.putIfAbsent(key, newItem) ?: newItem
            }
            return resolvedItem.get()
        }

        fun clear() {
            cachesMap.clear()
        }

        /**
         * Each entry is set to reset after an error and after a ten-minute timeout, so a later get
         * can issue a fresh request.
         */
        private fun createItem(content: PlayableContent, isChromecast: Boolean) = RxSingleCache(
            resetAfterError = true,
            resetByTimeoutMs = TimeUnit.MINUTES.toMillis(10)
        ) {
            loadStream(content.id, content.type, content.allowedDrms, isChromecast)
        }
    }

    fun loadByChannelIdWithCache(id: String) = StreamLoaderByChannelIdWithCache(id)
        .getStreamWithDeviceLinkCheck()

    /**
     * This skips StreamsCache. The lambda is invoked again on retry, so linking is followed by a
     * brand-new request.
     */
    fun loadByContentNoCache(content: PlayableContent, isChromecast: Boolean = false) =
        { loadStream(content.id, content.type, content.allowedDrms, isChromecast) }
            .getStreamWithDeviceLinkCheck()

    // When the server reports the device as not linked, links it and loads the stream once more
    private fun (() -> Single<StreamItem>).getStreamWithDeviceLinkCheck() =
        invoke().onErrorResumeNext { throwable ->
            if (ApiError.hasError(throwable, "device_not_linked")) {
                // An error from the second attempt is not caught here and reaches the subscriber.
                ApiUser().linkDevice().flatMap { invoke() }
            } else {
                Single.error<StreamItem>(throwable)
            }
        }

    companion object {
        fun clearCache() = StreamsCache.clear()

        /**
         * The content type is mapped to its apiType, and the other arguments are passed unchanged
         * to Api.getStream.
         */
        fun loadStream(id: String,
                       type: PlayableContent.Type,
                       allowedDrms: List<String>,
                       isChromecast: Boolean = false,
                       offline: Boolean = false) = Api().getStream(type.apiType, id, allowedDrms, isChromecast, offline)
    }
}
