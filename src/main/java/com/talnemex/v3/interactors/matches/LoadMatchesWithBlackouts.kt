package com.talnemex.v3.interactors.matches

import by.a1.common.content.sport.MatchInfoItem
import by.a1.common.content.sport.dtos.MatchDto
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.items.params.MatchesParams
import rx.Single
import rx.functions.Func1

/** Loads the channels of a chunk's matches with their blackouts, then maps the chunk to items. */
internal class LoadMatchesWithBlackouts(
    val interactor: GetMatchesInteractor
) : Func1<ItemsChunk<MatchesParams, MatchDto>, Single<ItemsChunk<MatchesParams, MatchInfoItem>>> {
    override fun call(chunk: ItemsChunk<MatchesParams, MatchDto>): Single<ItemsChunk<MatchesParams, MatchInfoItem>> =
        interactor
            .loadChannelsWithBlackout(chunk.items.mapNotNull { it.event?.channel?.id }.distinct())
            .map(ChannelBlackoutsChunkMapper(this, chunk))
}
