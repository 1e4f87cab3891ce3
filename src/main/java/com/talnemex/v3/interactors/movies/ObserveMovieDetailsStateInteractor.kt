/*
 * Turns the cached movie details item stored under the given key into a stream of movie detail
 * states. A new state is emitted whenever watch availability, favorite status, the user's vote or
 * the recommendation list changes. Recommendations come from the movie list interactor, filtered
 * by the movie's genres. Each state carries a copy of the item with the current favorite flag.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.cache.LastLoadedMovieDetailsCache
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.entities.MoviesVotesManager
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.ContentFilters
import by.a1.common.content.movies.MovieDetailsItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.PaginationWithFiltersParams

import rx.Observable

class ObserveMovieDetailsStateInteractor : ObservableInteractor<MovieDetails.State, String> {
    private val availabilityInteractor = ObserveWatchAvailabilityStateInteractor()
    private val recommendedMoviesInteractor = GetMoviesInteractor()
    override fun interact(params: String): Observable<MovieDetails.State> {
        return LastLoadedMovieDetailsCache.get(params)
                .flatMapObservable { item ->
                    val favoriteItem = MoviesFavoritesManager.observeFavoriteStatusById(item.id)
                    val playbackState = availabilityInteractor.interact(item.playableInfo)
                    val votesState = MoviesVotesManager.observeVoteById(item.id)
                    val moviesFilters = ContentFilters(genresIds = getGenresForMovie(item))
                    // The recommendations start as an empty list and fall back to an empty list on
                    // error. This means the combined state is not held back by the network
                    // request, and a failed request does not end the whole stream.
                    val recommendedMovies = recommendedMoviesInteractor
                            .interact(PaginationWithFiltersParams(moviesFilters))
                            .toObservable()
                            .map { chunk: ItemsChunk<PaginationWithFiltersParams, ShortMoviePosterItem> -> chunk.items }
                            .onErrorReturn { emptyList<ShortMoviePosterItem>() }
                            .startWith(emptyList<ShortMoviePosterItem>())
                    // combineLatest first emits once every source has produced a value. After that
                    // it emits again on each change from any source, reusing the latest values of
                    // the others.
                    Observable.combineLatest(playbackState, favoriteItem, recommendedMovies, votesState,
                            { watchPermittedState, isFavorite, recommendedList, vote ->
                                MovieDetails.State(
                                        item.copy(isFavorite = isFavorite),
                                        watchPermittedState,
                                        recommendedList,
                                        vote)
                            })
                }
    }

    /**
     * A null movie, info or genre list yields an empty set, and duplicate ids collapse, so
     * ["a","a","b"] becomes {"a","b"}.
     */
    private fun getGenresForMovie(movie: MovieDetailsItem?): Set<String> =
            movie?.info?.genreIds?.toSet().orEmpty()
}
