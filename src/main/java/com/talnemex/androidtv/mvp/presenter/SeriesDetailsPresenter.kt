/*
 * Drives a series details screen from a state stream built from the screen's args, keeping the
 * latest state. Next-episode playback and votes both read that kept state, so they do nothing
 * until a state has arrived. Playback goes through a child pin-code presenter when the next
 * episode requires a pin.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.entities.SeriesVotesManager
import com.talnemex.v3.interactors.series.ObserveSeriesDetailsStateInteractor
import com.talnemex.v3.presenter.PinCodeValidatorPresenter
import com.talnemex.v3.items.WatchAvailabilityState

class SeriesDetailsPresenter(
        val args: SeriesDetails.Args
) : MvpPresenter<SeriesDetails.View>(), SeriesDetails.Presenter {
    private val observeState = ObserveSeriesDetailsStateInteractor(args)
    private var lastState: SeriesDetails.State? = null
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { pinCodeValidatorView }

    override fun onViewAttached() {
        super.onViewAttached()
        observeState.toTask {
            lastState = it
            view?.renderState(it)
        }.runWhileViewAttached()
    }

    override fun playNextEpisode() {
        // Nothing happens without a known state and next episode; the episode captured here is the
        // one played, even if the state changes during pin entry.
        lastState?.nextEpisode?.let { nextEpisode ->
            val needPinValidation = (lastState?.nextEpisodeAvailability as? WatchAvailabilityState.ReadyToWatch)
                    ?.pinRequired ?: false
            if (needPinValidation) {
                pinCodeValidator.validatePin {
                    view?.goToPlayer(nextEpisode.identity)
                }
            } else {
                view?.goToPlayer(nextEpisode.identity)
            }
        }
    }

    override fun toggleVoteUp() {
        // The series id comes from the kept state, not from args, so voting needs a state whose
        // item has an id.
        lastState?.item?.id?.let { seriesId ->
            SeriesVotesManager.toggleVoteUp(seriesId).toTask().runWhileViewAttached()
        }
    }

    override fun toggleVoteDown() {
        lastState?.item?.id?.let { seriesId ->
            SeriesVotesManager.toggleVoteDown(seriesId).toTask().runWhileViewAttached()
        }
    }
}
