package com.talnemex.cache

import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.api.Api
import rx.Single

object LastLoadedSeriesDetailsCache : LastLoadedItemCache<SeriesDetailsItem, String>() {
    override fun load(id: String): Single<SeriesDetailsItem> =
        Api().getSeriesDetails(id).map { SeriesDetailsItem.fromDto(it) }
}
