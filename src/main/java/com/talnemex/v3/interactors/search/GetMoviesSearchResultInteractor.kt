/*
 * Searches movies through the Api one page at a time. Each result in the returned chunk becomes a
 * ShortMoviePosterItem.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.PaginatedSearchParams

class GetMoviesSearchResultInteractor: GetChunkInteractor<PaginatedSearchParams, ShortMoviePosterItem> {
    override fun interact(params: PaginatedSearchParams) =
            Api().getMoviesSearchResult(params)
            .map { it.mapItems(ShortMoviePosterItem::fromDto) }
}
