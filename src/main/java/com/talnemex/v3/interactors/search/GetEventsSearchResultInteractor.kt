/*
 * Searches program events one page at a time. It then fetches blackout intervals for the channels
 * of the returned events and builds ProgramEventInfoItem values from both. The two requests run in
 * sequence through flatMap, so the blackout lookup starts only after the search result arrives.
 * The current time comes from the Ntp instance.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.utils.Interval
import by.a1.common.content.events.dto.ShortEventDto
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single
import java.util.Date

class GetEventsSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ProgramEventInfoItem> {
    private val ntp = Ntp.getInstance(TvApplication.instance)

    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ProgramEventInfoItem>> {
        return Api().getEventsSearchResult(params)
                .flatMap { dtosChunk ->
                    val channelIds = dtosChunk.items.map { it.channel.id }
                    GetBlackoutForChannelsInteractor()
                            .getAsync(channelIds)
                            .map { mapEventsToItem(it, dtosChunk) }
                }
    }

    private fun mapEventsToItem(blackoutsMap: Map<String, List<Interval>>, dtosChunk: ItemsChunk<PaginatedSearchParams, ShortEventDto>): ItemsChunk<PaginatedSearchParams, ProgramEventInfoItem> {
        // The time is read once per chunk, so every item in the chunk is built against the same
        // instant.
        val now = Date(ntp.currentTimeMillis)
        return dtosChunk.mapItems(EventToInfoMapper(blackoutsMap, now))
    }
}
