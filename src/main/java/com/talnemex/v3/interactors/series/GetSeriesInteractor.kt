/*
 * Loads one page of short series for the given pagination and filter params, converting each dto
 * into a ShortSeriesPosterItem.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.PaginationWithFiltersParams

import rx.Single

class GetSeriesInteractor : GetChunkInteractor<PaginationWithFiltersParams, ShortSeriesPosterItem> {
    /**
     * The chunk keeps its params type and only its items change type, from dto to poster item.
     */
    override fun interact(params: PaginationWithFiltersParams): Single<ItemsChunk<PaginationWithFiltersParams, ShortSeriesPosterItem>> =
            Api().getShortSeries(params)
                    .map { it.mapItems { item -> ShortSeriesPosterItem.fromDto(item) } }
}
