/*
 * Gives two ways to get a SeriesDetailsItem: by series id from LastLoadedSeriesDetailsCache, or by
 * episode id through the API, whose successful result also fills that cache.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.v3.items.SeriesDetailsItem

import rx.Single

class GetSeriesInfoInteractor {
    private val getSeriesByEpisodeId = GetSeriesDetailsByEpisodeIdInteractor()

    fun getInfoById(id: String): Single<SeriesDetailsItem> =
            LastLoadedSeriesDetailsCache.get(id)

    fun getInfoByEpisodeId(episodeId: String): Single<SeriesDetailsItem> =
            getSeriesByEpisodeId.interact(episodeId)
}
