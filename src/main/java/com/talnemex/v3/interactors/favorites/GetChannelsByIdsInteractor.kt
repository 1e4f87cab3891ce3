/*
 * Fetches short channels by id through the API and returns them as one chunk for the incremental
 * list.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.params.PaginatedByIdsParams

import rx.Single

class GetChannelsByIdsInteractor : GetChunkInteractor<PaginatedByIdsParams, ShortChannelItem> {
    /**
     * A new Api instance is built on each call, and mapItems converts every DTO with
     * ShortChannelItem::fromDto.
     */
    override fun interact(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortChannelItem>> =
        Api().getShortChannelsByIds(params).map { it.mapItems(ShortChannelItem::fromDto) }
}
