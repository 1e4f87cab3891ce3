/*
 * Fetches series search results from the API and maps every item of the returned chunk to a short
 * series poster item, using a new Api instance on each call.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.PaginatedSearchParams

class GetSeriesSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ShortSeriesPosterItem> {
    override fun interact(params: PaginatedSearchParams) = Api().getSeriesSearchResult(params)
            .map { chunk -> chunk.mapItems { ShortSeriesPosterItem.fromDto(it) } }
}
