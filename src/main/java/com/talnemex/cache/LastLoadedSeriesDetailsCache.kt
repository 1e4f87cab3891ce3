package com.talnemex.cache

import by.a1.common.TvApplication
import by.a1.common.content.series.items.SeriesDetailsItem
import com.talnemex.api.Api
import rx.Single

object LastLoadedSeriesDetailsCache : LastLoadedItemCache<SeriesDetailsItem, String>() {
    override fun load(id: String): Single<SeriesDetailsItem> =
        Api().getSeriesDetails(id).map { SeriesDetailsItem.fromDto(it, episodeId = null, context = TvApplication.instance) }
}
