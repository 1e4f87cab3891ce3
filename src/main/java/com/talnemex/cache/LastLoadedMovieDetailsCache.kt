package com.talnemex.cache

import by.a1.common.TvApplication
import by.a1.common.content.movies.MovieDetailsItem
import com.talnemex.api.Api
import rx.Single

object LastLoadedMovieDetailsCache : LastLoadedItemCache<MovieDetailsItem, String>() {
    override fun load(id: String): Single<MovieDetailsItem> =
        Api().getMovieDetails(id).map { MovieDetailsItem.fromDto(it, TvApplication.instance) }
}
