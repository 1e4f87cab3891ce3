/*
 * Loads sport competitions, match details and paginated match lists from the competition API.
 * Competitions and match details are cached per id in LastLoadedDataCache instances with a
 * one-hour maximum age. These caches are created lazily on the first request and kept in
 * concurrent maps, and getOrReload then reuses or refetches the data. When the event names a
 * channel, match details are enriched with that channel and its catch-up blackout intervals. Match
 * lists are fetched directly on every call.
 */
package by.a1.common.content.sport

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.channels.blackouts.BlackoutsRepository
import by.a1.common.content.sport.dtos.MatchDto
import by.a1.common.content.sport.items.MatchDetailsItem
import by.a1.common.helpers.cache.LastLoadedDataCache
import by.a1.common.helpers.time.Ntp
import by.a1.common.incrementallist.ItemsChunk
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor

@InjectConstructor
class CompetitionRepository(
    private val blackoutsRepository: BlackoutsRepository,
    private val channelsRepository: ChannelsRepository,
    private val ntp: Ntp,
    private val apiProvider: ApiProvider
) {
    /**
     * This is a getter, so a service is requested from the provider on every access instead of
     * being stored.
     */
    private val api: CompetitionApiInterface
        get() = apiProvider.createService(
            CompetitionApiInterface::class.java,
            clientType = ClientType.AUTH_CACHE
        )

    private val competitionCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<CompetitionItem>>()
    private val matchesCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<MatchDetailsItem>>()

    suspend fun getCompetition(id: String): CompetitionItem {
        // ConcurrentMap.getOrPut may run this factory more than once under contention, but only
        // one cache instance is kept for the id.
        return (competitionCacheMap.getOrPut(id) {
            LastLoadedDataCache<CompetitionItem>(
                maxAgeMillis = TimeUnit.HOURS.toMillis(1)
            ) {
                api.getCompetition(id).data.let { CompetitionItem.fromDto(it) }
            }
        }).getOrReload()
    }

    suspend fun getMatchDetails(id: String): MatchDetailsItem {
        return (matchesCacheMap.getOrPut(id) {
            LastLoadedDataCache<MatchDetailsItem>(
                maxAgeMillis = TimeUnit.HOURS.toMillis(1)
            ) {
                val dto = api.getMatchDetails(id).data
                dto.event?.channelId?.let { channelId ->
                    // Channel and its blackouts are loaded in parallel
                    val (channel, blackouts) = coroutineScope {
                        val channelD = async { channelsRepository.get(channelId) }
                        val blackoutsD = async {
                            blackoutsRepository.getCatchupBlackoutIntervals(channelId)
                        }
                        channelD.await() to blackoutsD.await()
                    }
                    MatchDetailsItem.fromDto(
                        dto,
                        Date(ntp.getCurrentTime()),
                        blackouts,
                        channel
                    )
                } ?: MatchDetailsItem.fromDto(dto, Date(ntp.getCurrentTime()))
            }
        }).getOrReload()
    }

    suspend fun getMatches(
        id: String,
        paginationParams: PaginationParams
    ): ItemsChunk<PaginationParams, MatchDto> {
        // The offset is sent as the page parameter. The copy lambda lets mapResponseToChunk build
        // the next pagination params with a new offset.
        return ApiUtils.mapResponseToChunk(
            api.getMatches(
                competitionId = id,
                page = paginationParams.offset,
                limit = paginationParams.limit,
                ids = null
            ),
            paginationParams,
            { offset -> copy(offset = offset) }
        )
    }

    /**
     * Returns true as soon as a cache entry exists for the id, even if its load failed or its data
     * has expired.
     */
    fun hasMatchInCache(matchId: String): Boolean {
        return matchesCacheMap[matchId] != null
    }
}
