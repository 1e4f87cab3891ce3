package com.talnemex.v3.interactors.series

import by.a1.common.TvApplication
import com.talnemex.api.Api
import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.content.series.items.SeriesDetailsItem

import rx.Single

class GetSeriesDetailsByEpisodeIdInteractor : SingleInteractor<SeriesDetailsItem, String> {
    /**
     * Caches the item under its series id, not under the episode id passed in.
     */
    override fun interact(params: String): Single<SeriesDetailsItem> =
            Api().getSeriesDetailsByEpisode(params)
                    .map { SeriesDetailsItem.fromDto(it, episodeId = params, context = TvApplication.instance) }
                    .doOnSuccess { LastLoadedSeriesDetailsCache.putCache(it.id, it) }
}
