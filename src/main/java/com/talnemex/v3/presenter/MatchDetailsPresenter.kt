/*
 * Observes the state of one match while the view is attached, caching the latest state so play can
 * decide whether a PIN check must come before opening the player. The PIN check is handed to a
 * child presenter bound to the view's pinCodeValidatorView.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.MatchDetails
import com.talnemex.v3.interactors.matches.ObserveMatchDetailsStateInteractor
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState

/**
 * Match details screen presenter
 */
class MatchDetailsPresenter(private val matchId: String) : MvpPresenter<MatchDetails.View>(), MatchDetails.Presenter {
    private val observeState = ObserveMatchDetailsStateInteractor()
    private var lastState: MatchDetails.State? = null

    private val pinCodeValidatorPresenter = bindChildTo(PinCodeValidatorPresenter(), { it.pinCodeValidatorView })

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeState.toTask(matchId) {
            lastState = it
            view?.renderState(it)
        })
    }

    override fun play() {
        // A PIN is needed only when availability is ReadyToWatch with pinRequired set; a null
        // state or any other availability plays directly.
        val needPin = (lastState?.availability as? WatchAvailabilityState.ReadyToWatch)?.pinRequired ?: false
        if (needPin) {
            pinCodeValidatorPresenter.validatePin { view?.goToPlayer(ContentIdentity.match(matchId)) }
        } else {
            view?.goToPlayer(ContentIdentity.match(matchId))
        }
    }
}
