/*
 * Loads one page of a competition's matches, the channels those matches air on, and each channel's
 * catchup blackout intervals, then builds a MatchInfoItem for every match. invoke collects the
 * distinct channel ids from the page. loadChannelsWithBlackout fetches those channels and their
 * blackouts, and the pairs are turned into a map keyed by channel id. Each match receives that map
 * and one NTP-based current time.
 */
package com.talnemex.common.content.sport

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.channels.ShortChannelItem
import com.talnemex.common.content.channels.blackouts.BlackoutsRepository
import com.talnemex.common.content.events.Interval
import com.talnemex.common.content.sport.items.MatchInfoItem
import com.talnemex.common.helpers.time.Ntp
import toothpick.InjectConstructor
import java.util.Date
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Use case that loads matches for the Matches screen.
 * It loads:
 *   * a page of matches for a competition
 *   * the channels of those matches
 *   * the catchup blackout intervals of those channels
 *
 * For each match loaded it constructs the [MatchInfoItem] which includes some of the loaded data.
 */
@InjectConstructor
class GetMatches(
    private val ntp: Ntp,
    private val channelsRepository: ChannelsRepository,
    private val competitionRepository: CompetitionRepository,
    private val blackoutsRepository: BlackoutsRepository,
) {
    /**
     * An empty id list returns an empty result without calling any repository; otherwise each
     * channel request asks for exactly as many items as ids it is given.
     */
    private suspend fun loadChannelsWithBlackout(ids: List<String>): List<Pair<ShortChannelItem, List<Interval>>> =
        if (ids.isEmpty()) listOf()
        else ApiUtils.loadAllItemsByIds(ids) { ids ->
            channelsRepository.getShortChannelsList(
                pagination = PaginationParams(0, ids.size),
                ids = ids,
            ).items
        }.let { channels ->
            coroutineScope {
                // One coroutine per channel runs the blackout calls concurrently; coroutineScope
                // waits for all of them, and one failure cancels the rest and is rethrown.
                channels.map {
                    async {
                        it to blackoutsRepository.getCatchupBlackoutIntervals(it.id)
                    }
                }.awaitAll()
            }.filterIsInstance<Pair<ShortChannelItem, List<Interval>>>()
        }

    suspend operator fun invoke(
        competitionId: String,
        params: PaginationParams,
    ) = competitionRepository
        .getMatches(
            competitionId,
            params,
        ).let { paged ->
            paged.items
                .mapNotNull { it.event?.channel?.id }
                .distinct()
                .let {
                    loadChannelsWithBlackout(it)
                }.associate {
                    // If two channels share an id, associate keeps the later entry's intervals.
                    it.first.id to it.second
                }.let { blackouts ->
                    val now = Date(ntp.now())
                    // Matches without an event or channel id are still mapped, with no entry of
                    // their own in blackouts; now is read once so every match uses the same time.
                    paged.map {
                        MatchInfoItem.fromDto(it, blackouts, now)
                    }
                }
        }
}
