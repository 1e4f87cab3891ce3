/*
 * Loads series details from the API and keeps one time-limited cache per series, registered under
 * the series id and every episode id it contains, so lookups by either kind of id share the loaded
 * data. A DoOnSourceChanged bound to UserInfo.profileFlow clears the whole map from its callback.
 * Each result is mapped to an item with an episode id: the fetched next episode for series
 * lookups, the requested id for episode lookups.
 */
package com.talnemex.common.content.series

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.series.dtos.SeriesDetailsDto
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.common.utils.DoOnSourceChanged
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import toothpick.InjectConstructor

@InjectConstructor
class SeriesRepository(private val seriesApi: SeriesApiInterface) {
    private val detailsCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<SeriesDetailsDto>>()
    @Suppress("unused")
    private val cacheCleaner = DoOnSourceChanged(UserInfo.profileFlow) {
        detailsCacheMap.clear()
    }

    suspend fun episodeStorageTime(episodeId: String): Int? {
        return seriesApi.episodeStorageTime(episodeId).data.storageTime
    }

    suspend fun getSeriesDetails(
        contentIdentity: ContentIdentity,
        fetchNextEpisode: Boolean = false,
    ): SeriesDetailsItem {
        val cache = detailsCacheMap[contentIdentity.id] ?: run {
            // The lifetime passed is 3 hours, 10,800,000 ms.
            val newCache = LastLoadedDataCache(TimeUnit.HOURS.toMillis(3)) {
                when (contentIdentity.type) {
                    ContentType.SERIES -> seriesApi.getSeriesDetails(contentIdentity.id).data
                    // An episode lookup loads its parent series, so the cache always holds series
                    // data.
                    ContentType.EPISODES -> seriesApi.getSeriesDetailsByEpisode(contentIdentity.id).data.series
                    else -> error("invalid content type")
                }
            }
            // Loaded eagerly so its ids are known before registering the cache.
            val result = newCache.get()
            // The same cache serves the series and each of its episodes
            detailsCacheMap[result.id] = newCache
            result.seasons.forEach { season ->
                season.episodes.forEach { episode ->
                    detailsCacheMap[episode.id] = newCache
                }
            }
            newCache
        }
        val result = cache.get()
        return if (contentIdentity.type == ContentType.SERIES) {
            // When fetchNextEpisode is false, takeIf yields null and no request is made; a failing
            // request also gives null instead of failing the call.
            val nextEpisode = runCatching {
                seriesApi.takeIf { fetchNextEpisode }
                    ?.getNextEpisode(contentIdentity.id)
                    ?.data
                    ?.firstOrNull()
                    ?.id
            }.getOrNull()
            SeriesDetailsItem.fromDto(result, nextEpisode)
        } else {
            SeriesDetailsItem.fromDto(result, contentIdentity.id)
        }
    }

    /**
     * True for any series or episode id registered by an earlier lookup, until the map is cleared.
     */
    fun hasInCache(id: String): Boolean {
        return detailsCacheMap[id] != null
    }
}
