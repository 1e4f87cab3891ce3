/*
 * Turns a chunk of match DTOs into match items once their channels' blackout intervals are known,
 * keeping the chunk's params.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.utils.Interval
import by.a1.common.content.sport.dtos.MatchDto
import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.params.MatchesParams
import java.util.Date
import rx.functions.Func1

internal class ChannelBlackoutsChunkMapper(
    private val outer: LoadMatchesWithBlackouts,
    private val chunk: ItemsChunk<MatchesParams, MatchDto>
) : Func1<List<Pair<ShortChannelItem, List<Interval>>>, ItemsChunk<MatchesParams, MatchInfoItem>> {
    override fun call(channels: List<Pair<ShortChannelItem, List<Interval>>>): ItemsChunk<MatchesParams, MatchInfoItem> {
        // Keys are channel ids; if an id repeats, its last intervals win.
        val blackoutsByChannelsMap = channels.map { it.first.id to it.second }.toMap()
        // One NTP-based time is used for every match in the chunk.
        val currentDate = Date(outer.interactor.ntp.currentTimeMillis)
        return chunk.mapItems { MatchInfoItem.fromDto(it, blackoutsByChannelsMap, currentDate) }
    }
}
