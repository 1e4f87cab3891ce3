/*
 * Searches radio stations through the Api one page at a time. Each result in the returned chunk
 * becomes a RadioStation.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.features.radio.RadioStation
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams

class GetRadioStationsSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, RadioStation> {
    override fun interact(params: PaginatedSearchParams) =
            Api().getRadioStationsSearchResult(params)
                    .map { it.mapItems(RadioStation::fromDto) }
}
