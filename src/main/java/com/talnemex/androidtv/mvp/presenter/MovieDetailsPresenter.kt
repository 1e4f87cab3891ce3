/*
 * Drives a movie details screen: once a view attaches it observes the movie's state, keeps the
 * latest one and renders it, while the bookmark and vote actions start one-shot tasks keyed by
 * movieId. play() reads the kept state to decide whether a child pin-code presenter must approve
 * before the view opens the player.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.entities.MoviesVotesManager
import com.talnemex.v3.interactors.movies.ObserveMovieDetailsStateInteractor
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.presenter.PinCodeValidatorPresenter

class MovieDetailsPresenter(
        private val movieId: String
) : MvpPresenter<MovieDetails.View>(), MovieDetails.Presenter {

    /**
     * Latest emitted state; it stays null until the first emission, so play() pressed before any
     * state arrives skips pin validation.
     */
    private var lastState: MovieDetails.State? = null
    private val pinCodeValidatorPresenter = bindChildTo(PinCodeValidatorPresenter()) { pinCodeValidatorView }
    private val observeState = ObserveMovieDetailsStateInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        observeState.toTask(movieId) {
            lastState = it
            view?.renderState(it)
        }.runWhileViewAttached()
    }

    override fun addToBookmarks() {
        MoviesFavoritesManager.addToFavorites(movieId).toTask().runWhileViewAttached()
    }

    override fun removeFromBookmarks() {
        MoviesFavoritesManager.removeFromFavorites(movieId).toTask().runWhileViewAttached()
    }

    override fun toggleVoteUp() {
        MoviesVotesManager.toggleVoteUp(movieId).toTask().runWhileViewAttached()
    }

    override fun toggleVoteDown() {
        MoviesVotesManager.toggleVoteDown(movieId).toTask().runWhileViewAttached()
    }

    override fun play() {
        // A pin is asked for only when availability is ReadyToWatch with pinRequired true; any
        // other availability, or a null state, gives false.
        val needPinValidation = (lastState?.availability as? WatchAvailabilityState.ReadyToWatch)
                ?.pinRequired
                ?: false
        if (needPinValidation) {
            pinCodeValidatorPresenter.validatePin {
                view?.goToPlayer(ContentIdentity.movie(movieId))
            }
        } else {
            view?.goToPlayer(ContentIdentity.movie(movieId))
        }
    }
}
