/*
 * Fetches audioshow details from the API and keeps one cache per show, refreshed by
 * LastLoadedDataCache with the 60000 limit it is given. On a miss the cache is built, loaded at
 * once, and registered under the show's id and every part id, so a later request for any part
 * reuses it. Show requests also look up the next part separately.
 */
package com.talnemex.common.content.audioshow

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import java.util.concurrent.ConcurrentHashMap
import toothpick.InjectConstructor

@InjectConstructor
class AudioshowRepository(private val audioshowApi: AudioshowApiInterface) {

    /**
     * A show id and all its part ids map to the same cache instance, so one entry covers the whole
     * show.
     */
    private val detailsCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<AudioshowDetailsDto>>()

    suspend fun audioshowPartStorageTime(id: String) =
        audioshowApi.audioshowPartStorageTime(id).data.storageTime

    @Suppress("IfThenToElvis")
    suspend fun getAudioshowDetails(identity: ContentIdentity): AudioshowDetailsItem {
        val listDataCache = detailsCacheMap[identity.id] ?: run {
            LastLoadedDataCache(60000) {
                when (identity.type) {
                    ContentType.AUDIOSHOWS -> audioshowApi.audioshowDetails(identity.id).data
                    ContentType.AUDIOSHOW_PARTS -> audioshowApi.audioshowPartDetails(identity.id)
                        .data.audioshow
                    else -> error("invalid content type")
                }
            }.also { cache ->
                val response = cache.load()
                // Keys come from the loaded response, not from the requested identity.
                detailsCacheMap[response.id] = cache
                response.parts.forEach { part ->
                    detailsCacheMap[part.id] = cache
                }
            }
        }

        val showDetails = listDataCache.load()

        // For a part request, the requested part id is passed on as nextPartId.
        if (identity.type != ContentType.AUDIOSHOWS) return AudioshowDetailsItem.fromDto(
            dto = showDetails,
            nextPartId = identity.id,
        )

        // Any failure becomes null, as does an empty list from getOrNull(0).
        val nextPartId =
            kotlin.runCatching { audioshowApi.getNextPart(identity.id).data.getOrNull(0)?.id }
                .getOrNull()
        return AudioshowDetailsItem.fromDto(showDetails, nextPartId)
    }

    fun hasInCache(id: String) =
        detailsCacheMap[id] != null

}
