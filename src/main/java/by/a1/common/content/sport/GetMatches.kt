/*
 * Loads one page of matches for a sport and turns each into a MatchInfoItem, dropping any that
 * fromDto rejects. The distinct channel ids of the matches' events are gathered first. Those
 * channels are loaded together with their catchup blackout intervals, fetched in parallel. The
 * result becomes a map from channel id to intervals, which fromDto reads along with a single
 * NTP-based current time.
 */
package by.a1.common.content.sport

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.channels.ShortChannelItem
import by.a1.common.content.channels.blackouts.BlackoutsRepository
import by.a1.common.guide.core.data.Interval
import by.a1.common.content.sport.items.MatchInfoItem
import by.a1.common.helpers.time.Ntp
import by.a1.common.incrementallist.ItemsChunk
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import toothpick.InjectConstructor
import java.util.Date

@InjectConstructor
class GetMatches(
    private val ntp: Ntp,
    private val channelsRepository: ChannelsRepository,
    private val competitionRepository: CompetitionRepository,
    private val blackoutsRepository: BlackoutsRepository,
) {

    private suspend fun loadChannelsWithBlackout(channelIds: List<String>): List<Pair<ShortChannelItem, List<Interval>>> {
        // No match carries a channel, so no channel or blackout request is made.
        if (channelIds.isEmpty()) return emptyList()

        // The lambda asks for exactly ids.size items from offset 0 for whatever id list it
        // receives.
        val channels: List<ShortChannelItem> = ApiUtils.loadAllItemsByIds(channelIds) { ids ->
            channelsRepository.getShortChannelsList(
                pagination = PaginationParams(
                    offset = 0, limit = ids.size
                ), ids = ids
            ).items
        }

        // Blackout intervals are loaded in parallel, one request per channel
        return coroutineScope {
            channels.map { item ->
                async {
                    blackoutsRepository.getCatchupBlackoutIntervals(item.id)
                }
            }.awaitAll().let { intervals -> channels.zip(intervals) }
        }
    }

    suspend operator fun invoke(sportName: String, paginationParams: PaginationParams): ItemsChunk<PaginationParams, MatchInfoItem> {
        val chunk = competitionRepository.getMatches(
            sportName, paginationParams
        )

        // Matches with no event or no channel add no id, and distinct keeps a shared channel from
        // being loaded twice.
        val channelsMap = loadChannelsWithBlackout(
            chunk.items.mapNotNull { it.event?.channel?.id }.distinct()
        ).associate { it.first.id to it.second }

        // The time is read once, so every item in the chunk is judged against the same moment.
        val now = Date(ntp.getCurrentTime())

        return chunk.mapNotNull { MatchInfoItem.fromDto(it, channelsMap, now) }
    }
}
