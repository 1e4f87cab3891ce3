/*
 * Searches channels page by page and maps each result DTO to a ShortChannelItem.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single

class GetChannelsSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ShortChannelItem> {
    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortChannelItem>> {
        // A null, empty or whitespace-only query skips the network call and emits an empty chunk
        // at once. For example, the query "  " yields ItemsChunk(emptyList()).
        return if (params.query.isNullOrBlank())
            Single.just(ItemsChunk(emptyList()))
        else
            Api().getChannelsSearchResult(params)
                    .map { it.mapItems(ShortChannelItem::fromDto) }
    }
}
