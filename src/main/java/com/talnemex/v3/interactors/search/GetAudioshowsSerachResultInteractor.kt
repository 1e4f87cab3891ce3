/*
 * Searches audio shows through the Api one page at a time. Each result in the returned chunk
 * becomes a ShortAudioshowItem.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortAudioshowItem
import com.talnemex.v3.items.params.PaginatedSearchParams

class GetAudioshowsSerachResultInteractor : GetChunkInteractor<PaginatedSearchParams, ShortAudioshowItem> {
    override fun interact(params: PaginatedSearchParams) =
            Api().getAudioShowsSearchResult(params)
                    .map { it.mapItems(ShortAudioshowItem::from) }
}
