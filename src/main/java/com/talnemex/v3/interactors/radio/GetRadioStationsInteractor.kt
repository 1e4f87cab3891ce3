/*
 * Loads one page of radio stations for the given pagination and filter parameters from the Api. It
 * emits the page as an ItemsChunk of RadioStation values.
 */
package com.talnemex.v3.interactors.radio

import com.talnemex.api.Api
import com.talnemex.features.radio.RadioStation
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.params.PaginationWithFiltersParams
import rx.Single

class GetRadioStationsInteractor : GetChunkInteractor<PaginationWithFiltersParams, RadioStation> {
    override fun interact(params: PaginationWithFiltersParams): Single<ItemsChunk<PaginationWithFiltersParams, RadioStation>> {
        return Api().getRadioStations(params)
                .map {
                    // mapItems is applied to the whole chunk and converts its items with
                    // RadioStation.fromDto.
                    it.mapItems(RadioStation::fromDto)
                }
    }
}
