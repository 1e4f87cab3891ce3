/*
 * Fetches series, season and episode data from the authenticated API and turns the responses into
 * item objects, keeping several of them in a database-backed cache. Series details share one
 * DbCache. Each call installs its own request under a mutex and then reads through that cache.
 * Episode-with-series info uses a request fixed at construction, and season episode lists go
 * through DbCache.getFlow under a key built from season, series and paging. getCachedOrLoad
 * returns a still-valid stored item directly and otherwise waits for the cache flow, while
 * hasValidCache only reports whether a stored entry is still within its lifetime.
 */
package by.a1.common.content.series

import android.os.Parcelable

import by.a1.common.TvApplication
import by.a1.common.api.meta.Pagination
import by.a1.common.cache.CacheDbManager
import by.a1.common.cache.CachedItem
import by.a1.common.cache.DbCache
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.configs.FileCacheUtils
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.series.dtos.EpisodeSearchKeywordDto
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.EpisodeWithSeriesInfoItem
import by.a1.common.content.series.items.SeasonEpisodesItem
import by.a1.common.content.series.items.SeriesDetailsItem

import com.talnemex.utils.Log

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import toothpick.InjectConstructor

@InjectConstructor
class SeriesRepository(
    private val apiProvider: ApiProvider,
) {
    /**
     * Application context taken from the global instance and passed to every
     * SeriesDetailsItem.fromDto call.
     */
    private val context = TvApplication.instance.applicationContext

    /**
     * Only read by hasSeasonEpisodesCacheCacheMap. getEpisodesForSeason stores its lists through
     * DbCache.getFlow under its own composite key instead.
     */
    private val seasonEpisodesCache = DbCache(SeasonEpisodesItem::class.java)

    private val seriesDetailsItemCache = DbCache(SeriesDetailsItem::class.java)

    /**
     * Serializes the two series-details methods, since each replaces the request of the shared
     * seriesDetailsItemCache before reading from it. Without the lock, another caller could swap
     * the request between setRequest and the load.
     */
    private val seriesDetailsRequestLock = Mutex()

    /**
     * The request receives the cache id (the episode id from getEpisodeWithSeriesInfo) and maps
     * the series-without-episodes response into the item.
     */
    private val episodeWithSeriesInfoItemCache = DbCache(
        EpisodeWithSeriesInfoItem::class.java,
        request = {
            EpisodeWithSeriesInfoItem.fromDto(
                api().getSeriesDetailsByEpisodeWithoutEpisodes(it).data,
            )
        },
    )

    /**
     * Builds the service from apiProvider with the AUTH client on every call, so each request goes
     * through the authenticated client.
     */
    private fun api(): SeriesApiInterface =
        apiProvider.createService(SeriesApiInterface::class.java, ClientType.AUTH)

    suspend fun episodeInfo(id: String): EpisodeSearchKeywordDto? =
        api().episodeInfo(id).data

    suspend fun episodeStorageTime(id: String): Int? {
        // Yields null when the response carries no storage time.
        return api().episodeStorageTime(id).data.storageTime
    }

    suspend fun getEpisodeWithSeriesInfo(identity: ContentIdentity): EpisodeWithSeriesInfoItem =
        getCachedOrLoad(episodeWithSeriesInfoItemCache, identity.id)

    suspend fun getEpisodesForSeason(
        seasonId: String,
        pagination: Pagination? = null,
        seasonNumber: Int? = null,
        seriesDetailsItem: SeriesDetailsItem?
    ): Flow<SeasonEpisodesItem> {
        // Stale entries are refreshed after one hour and are valid for two days. For example,
        // season number 2, series id "s9", offset 20 and limit 10 give the key
        // "season_3_episode_s9_offset_20_limit_10". With no season number, the key starts at
        // "season_1", and a null series item puts "null" into the key.
        return DbCache.getFlow(
            SeasonEpisodesItem::class.java,
            "season_${(seasonNumber ?: 0) + 1}_episode_${seriesDetailsItem?.id}_offset_${pagination?.offset ?: 0}_limit_${pagination?.limit ?: 0}",
            updatePeriodMs = TimeUnit.HOURS.toMillis(1),
            validPeriodMs = TimeUnit.DAYS.toMillis(2),
        ) {
            // Episodes are requested sorted by "number". A null offset or limit is passed as null
            // to the API even though the key records it as 0.
            val response = api().getSeriesEpisodesBySeason(
                seasonId,
                "number",
                pagination?.offset,
                pagination?.limit
            )
            SeasonEpisodesItem(
                episodes = response.data.map {
                    EpisodeInSeriesItem.fromEpisodeDto(it, seasonNumber, seriesDetailsItem)
                },
                pagination = response.meta.pagination
            )
        }
    }

    /**
     * Sends the same request and does the same mapping as getEpisodesForSeason, but returns the
     * result without reading or writing any cache.
     */
    suspend fun getEpisodesForSeasonWithoutCache(
        seasonId: String,
        pagination: Pagination? = null,
        seasonNumber: Int? = null,
        seriesDetailsItem: SeriesDetailsItem?
    ): SeasonEpisodesItem {
        val response = api().getSeriesEpisodesBySeason(
            seasonId,
            "number",
            pagination?.offset,
            pagination?.limit
        )
        return SeasonEpisodesItem(
            episodes = response.data.map {
                EpisodeInSeriesItem.fromEpisodeDto(it, seasonNumber, seriesDetailsItem)
            },
            pagination = response.meta.pagination
        )
    }


    /**
     * Loads the full series with its episodes just to find the season that contains the episode.
     */
    suspend fun getSeasonIdByEpisodeId(seriesId: String, episodeId: String): String {
        val seriesItem = api().getSeriesDetailsWithEpisodes(seriesId).data

        val seriesDetailsItem = SeriesDetailsItem.fromDto(
            seriesItem,
            null,
            ContentIdentity.series(seriesId),
            context,
        )
        // Returns an empty string when no season contains the episode id.
        return seriesDetailsItem.seasons.firstOrNull { season ->
            season.episodes.any { episode ->
                episode.episode.id == episodeId
            }
        }?.id ?: ""
    }

    suspend fun getSeriesDetailsByEpisode(id: String): SeriesDetailsItem {
        // No next-episode id is supplied, and the identity is marked as an episode.
        return SeriesDetailsItem.fromDto(
            api().getSeriesDetailsByEpisode(id).data.series,
            null,
            ContentIdentity.episode(id),
            context,
        )
    }
    suspend fun getSeriesDetailsOrEpisodes(
        contentIdentity: ContentIdentity,
        withNextEpisode: Boolean = false,
    ): SeriesDetailsItem? {
        return seriesDetailsRequestLock.withLock {
        seriesDetailsItemCache.setRequest {
            val data = when (contentIdentity.type) {
                ContentType.SERIES -> api().getSeriesDetailsWithEpisodes(contentIdentity.id).data
                // For an episode identity, the series is taken from the episode's details
                // response. Any other content type fails inside the request.
                ContentType.EPISODES -> api().getSeriesDetailsByEpisode(contentIdentity.id).data.series
                else -> error("invalid content type")
            }

            SeriesDetailsItem.fromDto(
                data,
                if (contentIdentity.type == ContentType.SERIES) {
                    // Failures of the next-episode call are swallowed into null. When
                    // withNextEpisode is false, takeIf yields null and no next-episode request is
                    // made.
                    runCatching {
                        api().takeIf { withNextEpisode }
                            ?.getNextEpisode(contentIdentity.id)?.data?.firstOrNull()?.id
                    }.getOrNull()
                } else {
                    // For an episode identity, the episode's own id is passed in the position that
                    // holds the next-episode id for a series.
                    contentIdentity.id
                },
                contentIdentity,
                context,
            )
        }
        // The cache is keyed only by the content id, so series and episode lookups share one id
        // space in this cache.
        getCachedOrLoad(seriesDetailsItemCache, contentIdentity.id)
        }
    }

    suspend fun getSeriesDetailsWithoutEpisodes(
        contentIdentity: ContentIdentity,
    ): SeriesDetailsItem {
        return seriesDetailsRequestLock.withLock {
        seriesDetailsItemCache.setRequest {
            val data = when (contentIdentity.type) {
                // Only series identities are accepted. The next-episode lookup always runs here,
                // and its failure becomes null.
                ContentType.SERIES -> api().getSeriesDetailsWithoutEpisodes(contentIdentity.id).data
                else -> error("invalid content type")
            }

            SeriesDetailsItem.fromDto(
                data,
                runCatching { api().getNextEpisode(contentIdentity.id).data.firstOrNull()?.id }.getOrNull(),
                contentIdentity,
                context,
            )
        }
        getCachedOrLoad(seriesDetailsItemCache, contentIdentity.id)
        }
    }

    suspend fun hasSeriesDetailsItemCache(id: String): Boolean = hasValidCache(seriesDetailsItemCache, id)

    suspend fun hasSeasonEpisodesCacheCacheMap(id: String): Boolean = hasValidCache(seasonEpisodesCache, id)

    suspend fun hasEpisodeWithSeriesInfoItemCache(id: String): Boolean =
        hasValidCache(episodeWithSeriesInfoItemCache, id)

    // Reads a still valid item straight from the database cache, otherwise waits for the cache flow.
    private suspend fun <T : Parcelable> getCachedOrLoad(cache: DbCache<T>, id: String): T {
        val refreshTime = cache.updatePeriodMs
        val lifetime = cache.validPeriodMs
        val clazz = cache.clazz
        val cachedItem = runCatching {
            // A zero lifetime skips the database entirely and goes straight to the flow.
            if (lifetime == 0L) return@runCatching null
            val metadata = CacheDbManager.dao.getMetadata(id, clazz.simpleName)
                ?: return@runCatching null
            // Items above 512 KB are removed instead of being read back
            if (metadata.itemSize > 524288) {
                CacheDbManager.dao.deleteOversized(id, clazz.simpleName)
                Log.v("[cache] drop oversized item type=${clazz.simpleName}, id=$id, size=${metadata.itemSize}")
                CacheDbManager.reportOversized(clazz.simpleName, metadata.itemSize)
                return@runCatching null
            }
            val entity = CacheDbManager.dao.getEntity(id, clazz.simpleName) ?: return@runCatching null
            // Age is measured against the GMT calendar time. For example, stored at 1000 ms and
            // read at 5000 ms gives an age of 4000 ms, which counts as valid only if it is below
            // the lifetime.
            val age = Calendar.getInstance(CacheDbManager.gmtZone).timeInMillis - metadata.timeMs
            if (age < lifetime || lifetime <= -1L) {
                // A deserialization result of null also leads to the flow fallback.
                FileCacheUtils.fromBytes(entity.item, clazz)?.let { CachedItem(it, age) }
            } else {
                null
            }
        }.getOrNull()
        // Any exception in the lookup above becomes null through getOrNull, so database errors
        // also fall through to the flow.
        cachedItem?.item?.let { return it }
        // Waits for the first emission of the shared flow, refreshing after the cache's update
        // period.
        return cache.getSharedFlow(id, refreshTime, 0L).first()
    }

    // A negative lifetime means the cached item never expires.
    private suspend fun <T : Parcelable> hasValidCache(cache: DbCache<T>, id: String): Boolean {
        val clazz = cache.clazz
        val lifetime = cache.validPeriodMs
        return runCatching {
            // The return exits hasValidCache itself with false when there is no entry. Any
            // exception also yields false.
            val entity = CacheDbManager.dao.getEntity(id, clazz.simpleName) ?: return false
            Calendar.getInstance(CacheDbManager.gmtZone).timeInMillis - entity.timeMs < lifetime ||
                lifetime <= -1L
        }.getOrDefault(false)
    }

}
