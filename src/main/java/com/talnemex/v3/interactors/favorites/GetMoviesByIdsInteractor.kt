/*
 * Fetches short movie posters by id through the API and returns them as one chunk for the
 * incremental list.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.PaginatedByIdsParams

import rx.Single

class GetMoviesByIdsInteractor : GetChunkInteractor<PaginatedByIdsParams, ShortMoviePosterItem> {
    /**
     * A new Api instance is built on each call, and mapItems converts every DTO with
     * ShortMoviePosterItem::fromDto.
     */
    override fun interact(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortMoviePosterItem>> =
        Api().getShortMoviesByIds(params).map { it.mapItems(ShortMoviePosterItem::fromDto) }
}
