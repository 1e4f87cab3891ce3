/*
 * Streams a movie stub item loaded for the constructor's movie id. The item is re-emitted with an
 * updated favorite flag each time that id's favorite status changes.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.items.MovieDetailsStubItem

import rx.Observable

class ObserveMovieDetailsStubInteractor(private val movieId: String) : ObservableInteractor<MovieDetailsStubItem, NoParams> {

    /**
     * The cache's loader requests the movie's details and maps the response to a stub item. One
     * cache instance lives as long as this interactor.
     */
    private val cache = RxSingleCache<MovieDetailsStubItem>(true) {
        Api().getMovieDetails(movieId).map { MovieDetailsStubItem.fromDto(it) }
    }

    /**
     * The output depends only on the constructor's movie id, never on params.
     */
    override fun interact(params: NoParams) = Observable.combineLatest(
            cache.get().toObservable(),
            MoviesFavoritesManager.observeFavoriteStatusById(movieId),
            { item, favorite -> item.copy(favorite = favorite) }
    )

}
