/*
 * Loads competitions and match details through the API and keeps a time-limited cache for each id,
 * so repeat requests can reuse the last loaded value. Match details add the event's channel and
 * its catch-up blackout intervals, fetched in parallel, and are stamped with the current NTP time.
 * Match lists are paged straight from the API without caching.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.channels.blackouts.BlackoutsRepository
import com.talnemex.common.content.sport.dtos.MatchDto
import com.talnemex.common.content.sport.items.MatchDetailsItem
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.common.helpers.time.Ntp
import paging.ChunkResult
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor

@InjectConstructor
class CompetitionRepository(
    private val api: CompetitionApiInterface,
    private val blackoutsRepository: BlackoutsRepository,
    private val channelsRepository: ChannelsRepository,
    private val ntp: Ntp
) {
    /**
     * Keyed by id; this class creates entries on first request and never removes them.
     */
    private val competitionCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<CompetitionItem>>()
    private val matchesCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<MatchDetailsItem>>()

    suspend fun getCompetition(id: String): CompetitionItem =
        competitionCacheMap.getOrPut(id) {
            // The lifetime passed is 3,600,000 ms (one hour). Under a race, getOrPut may build
            // more than one wrapper, but the map keeps only one.
            LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
                CompetitionItem.fromDto(api.getCompetition(id).data)
            }
        }.get()

    suspend fun getMatchDetails(id: String): MatchDetailsItem =
        matchesCacheMap.getOrPut(id) {
            LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
                val dto = api.getMatchDetails(id).data
                // With no channel id, the item is built from the DTO and time alone. With one, the
                // channel and its blackouts are fetched first.
                dto.event?.channelId?.let { channelId ->
                    val (channel, blackouts) = coroutineScope {
                        val channelDeferred = async { channelsRepository.get(channelId) }
                        val blackoutsDeferred = async { blackoutsRepository.getCatchupBlackoutIntervals(channelId) }
                        Pair(channelDeferred.await(), blackoutsDeferred.await())
                    }
                    MatchDetailsItem.fromDto(
                        dto,
                        Date(ntp.now()),
                        blackouts,
                        channel
                    )
                } ?: MatchDetailsItem.fromDto(
                    dto,
                    Date(ntp.now())
                )
            }
        }.get()

    suspend fun getMatches(
        competitionId: String,
        params: PaginationParams
    ): ChunkResult<PaginationParams, MatchDto> {
        val response = api.getMatches(
            competitionId,
            params.offset,
            params.limit,
            null
        )
        return ApiUtils.mapResponseToChunk(
            response,
            params,
            { copy(it) }
        )
    }

    /**
     * Checks only that a cache wrapper exists for the id, not whether its data has loaded or is
     * still fresh.
     */
    fun hasMatchInCache(matchId: String): Boolean = matchesCacheMap[matchId] != null
}
