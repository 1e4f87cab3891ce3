/*
 * Loads a page of sport matches and attaches each match's channel blackouts. getMatches awaits the
 * repository page, and mapMatches collects the distinct channel ids from its events. loadChannels
 * then fetches those channels by id, non-extended, and requests their blackouts in parallel. Every
 * match on a page is mapped against one NTP timestamp.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.matches

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.data.mapper.content.sport.matches.MatchDetailsMapper
import by.a1.common.cleanarchitecture.data.mapper.content.sport.matches.MatchInfoMapper
import by.a1.common.cleanarchitecture.data.model.content.sport.matches.MatchResponse
import by.a1.common.cleanarchitecture.domain.model.content.channels.ShortChannelItem
import by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase
import java.util.Date
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor
import unnamed.BlackoutsRepository
import unnamed.MatchesRepository
import unnamed.NtpTimeSource
import unnamed.PagedResponse
import unnamed.awaitData

@InjectConstructor
class MatchesUseCase(
    private val matchesRepository: MatchesRepository,
    private val channelsUseCase: ChannelsUseCase,
    private val blackoutsRepository: BlackoutsRepository,
    private val ntp: NtpTimeSource,
    private val matchDetailsMapper: MatchDetailsMapper,
    private val matchInfoMapper: MatchInfoMapper,
) {

    suspend fun getMatches(sportId: String, paginationParams: PaginationParams): PagedResponse<*> {
        val response = matchesRepository.getMatches(paginationParams, sportId).awaitData()

        return mapMatches(response)
    }

    suspend fun loadChannels(ids: List<String>): List<Pair<ShortChannelItem, List<*>>> {
        // An empty id list returns at once, without any channel or blackout request.
        return if (ids.isEmpty()) {
            listOf()
        } else {
            ApiUtils.loadAllItemsByIds(
                ids,
                fetchPageByIds = { params, ids ->
                    channelsUseCase.getPagedChannelsByIds(paginationParams = params, ids = ids, extended = false)
                }
            ).let { channels ->
                coroutineScope {
                    // One blackout request per channel runs concurrently. Inside coroutineScope, a
                    // failure in any of them cancels the others and propagates out of
                    // loadChannels.
                    channels.map { channel ->
                        async { channel to blackoutsRepository.getBlackouts(channel.id) }
                    }.awaitAll()
                }
            }.filterIsInstance<Pair<ShortChannelItem, List<*>>>()
        }
    }

    private suspend fun mapMatches(page: PagedResponse<MatchResponse>): PagedResponse<*> {
        val events = page.items.mapNotNull {
            it.event
        }
        // distinct keeps each channel to a single fetch even when several matches on the page
        // share it.
        val channelIds = events.mapNotNull { it.channel?.id }.distinct()
        val channels = loadChannels(channelIds)

        // создаем мапу для последующего оборащения по ключу
        val channelsById = mapOf(
            *channels.map { it.first.id to it.second }.toTypedArray()
        )

        val now = Date(ntp.currentTimeMillis())
        // Uses map, not mapNotNull, so the output page keeps every match, including ones without
        // an event. pageInfo and totalCount pass through unchanged.
        return PagedResponse(
            page.items.map { matchResponse ->
                val channelBlackouts = matchResponse.event?.channel?.id?.let {
                    // Null when the lookup did not return this channel. The match then gets an
                    // empty blackout list, as do matches with no event or channel.
                    channelsById[it]
                }
                matchInfoMapper.mapMatchResponse(
                    matchResponse = matchResponse,
                    currentDate = now,
                    blackouts = channelBlackouts ?: emptyList()
                )
            },
            page.pageInfo,
            page.totalCount
        )
    }
}
