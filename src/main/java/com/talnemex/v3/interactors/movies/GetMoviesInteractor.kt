/*
 * Fetches one page of short movies for the given pagination and filter parameters and turns each
 * item into a poster item.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.PaginationWithFiltersParams

import rx.Single

class GetMoviesInteractor : GetChunkInteractor<PaginationWithFiltersParams, ShortMoviePosterItem> {

    /**
     * A new Api instance is created on each call, and only the chunk's items are converted through
     * mapItems.
     */
    override fun interact(params: PaginationWithFiltersParams): Single<ItemsChunk<PaginationWithFiltersParams, ShortMoviePosterItem>> =
        Api().getShortMovies(params).map { chunk -> chunk.mapItems { ShortMoviePosterItem.fromDto(it) } }
}
