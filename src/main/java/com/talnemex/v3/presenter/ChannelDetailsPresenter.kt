/*
 * Shows one channel's details and lets the user favorite, unfavorite or play it. While the view is
 * attached the channel state is observed, rendered and cached in lastState. play checks that cache
 * to decide whether the child PIN validator must pass before opening the player.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ChannelDetails
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.channels.ObserveChannelDetailsByIdInteractor
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState

class ChannelDetailsPresenter(
    val channelId: String
) : MvpPresenter<ChannelDetails.View>(), ChannelDetails.Presenter {
    private val observeState = ObserveChannelDetailsByIdInteractor()
    private val pinCodeValidatorPresenter = PinCodeValidatorPresenter().bindChildTo { pinCodeValidatorView }

    /**
     * Stays null until the first emission, so play before then opens the player without asking for
     * a PIN.
     */
    private var lastState: ChannelDetails.State? = null

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeState.toTask(channelId) {
            lastState = it
            view?.renderState(it)
        })
    }

    override fun addToFavorites() {
        runWhileViewAttached(ChannelsFavoritesManager.addToFavorites(channelId).toTask())
    }

    override fun removeFromFavorites() {
        runWhileViewAttached(ChannelsFavoritesManager.removeFromFavorites(channelId).toTask())
    }

    override fun play() {
        if (lastState?.availability.shouldAskForPinCode) {
            pinCodeValidatorPresenter.validatePin { view?.goToPlayer(ContentIdentity.channel(channelId)) }
        } else {
            view?.goToPlayer(ContentIdentity.channel(channelId))
        }
    }

    /**
     * True only for ReadyToWatch with pinRequired set; null and every other state give false.
     */
    private val WatchAvailabilityState?.shouldAskForPinCode: Boolean
        get() = this is WatchAvailabilityState.ReadyToWatch && pinRequired
}
