/*
 * Drives a stub screen for one movie id: it observes that movie's stub state and forwards bookmark
 * toggles to the shared favorites manager, all as tasks bound to the attached view.
 */
package com.talnemex.smartphone.screens.movieDetailsStub

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.movies.ObserveMovieDetailsStubInteractor

class MovieDetailsStubPresenter(
    private val movieId: String
) : MvpPresenter<MovieDetailsStub.View>(), MovieDetailsStub.Presenter {

    private val observeState = ObserveMovieDetailsStubInteractor(movieId)

    override fun onViewAttached() {
        super.onViewAttached()
        // The view is null-checked on each emission rather than captured once.
        runWhileViewAttached(observeState.toTask { view?.renderState(it) })
    }

    override fun addToBookmarks() {
        runWhileViewAttached(MoviesFavoritesManager.addToFavorites(movieId).toTask())
    }

    override fun removeFromBookmarks() {
        runWhileViewAttached(MoviesFavoritesManager.removeFromFavorites(movieId).toTask())
    }
}
