/*
 * Fetches series details for an episode id, converts the dto with SeriesDetailsItem.fromDto and
 * then stores the result in LastLoadedSeriesDetailsCache under the item's own series id.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.api.Api
import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.SeriesDetailsItem

import rx.Single

class GetSeriesDetailsByEpisodeIdInteractor : SingleInteractor<SeriesDetailsItem, String> {
    override fun interact(params: String): Single<SeriesDetailsItem> =
            Api().getSeriesDetailsByEpisode(params)
                    .map { SeriesDetailsItem.fromDto(it) }
                    .doOnSuccess { LastLoadedSeriesDetailsCache.putCache(it.id, it) }
}
