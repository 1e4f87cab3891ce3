/*
 * Loads audioshow details through AudioshowApiInterface and keeps one LastLoadedDataCache per
 * show, registered under the show id and every part id, so a request by either kind of id reuses
 * the same cache.
 */
package by.a1.common.content.audioshow

import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.audioshow.item.AudioshowDetailsItem
import by.a1.common.helpers.cache.LastLoadedDataCache
import toothpick.InjectConstructor
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException

@InjectConstructor
class AudioshowRepository(
    private val audioshowApi: AudioshowApiInterface
) {

    private val detailsCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<AudioshowDetailsDto>>()

    suspend fun getAudioshowDetails(contentIdentity: ContentIdentity): AudioshowDetailsItem {
        // On a miss, a new cache is built whose loader turns a part id into its parent show; any
        // other content type fails with error.
        val cache = detailsCacheMap[contentIdentity.id] ?: LastLoadedDataCache(60_000) {
            when (contentIdentity.type) {
                ContentType.AUDIOSHOWS -> audioshowApi.audioshowDetails(contentIdentity.id).data
                ContentType.AUDIOSHOW_PARTS -> audioshowApi.audioshowPartDetails(contentIdentity.id).data.audioshow
                else -> error("invalid content type")
            }
        }.also { cache ->
            // The same cache serves the show and every one of its parts
            val row = cache.getOrReload()
            (row.parts.map { it.id } + row.id).forEach {
                detailsCacheMap[it] = cache
            }
        }

        val row = cache.getOrReload()
        val partId = if (contentIdentity.type == ContentType.AUDIOSHOWS) {
            // For a show, the part to open comes from getNextPart; any failure but
            // CancellationException gives a null partId, while cancellation is rethrown so it
            // still propagates.
            kotlin.runCatching { audioshowApi.getNextPart(contentIdentity.id).data.firstOrNull()?.id }
                .onFailure { if (it is CancellationException) throw it }
                .getOrNull()
        } else contentIdentity.id

        return AudioshowDetailsItem.fromDto(row, partId)
    }

    suspend fun audioshowPartStorageTime(partId: String): Int? {
        return audioshowApi.audioshowPartStorageTime(partId).data.storageTime
    }

    /**
     * True once a details request has cached the show that contains this id.
     */
    fun hasInCache(id: String) = detailsCacheMap[id] != null
}
