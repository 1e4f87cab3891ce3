/*
 * Presents the stub details screen for one channel. When the view attaches, it observes the
 * channel's state for the given id and pushes each emitted item to the view. It also forwards add
 * and remove favorite requests for the same id to ChannelsFavoritesManager.
 */
package com.talnemex.smartphone.screens.channelDetailsStub

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.channels.ObserveChannelDetailsStubInteractor
import com.talnemex.v3.items.ChannelDetailsStubItem

class ChannelDetailsStubPresenter(private val channelId: String) : MvpPresenter<ChannelDetailsStub.View>(), ChannelDetailsStub.Presenter {
    private val observeState = ObserveChannelDetailsStubInteractor(channelId)

    override fun onViewAttached() {
        super.onViewAttached()
        // Observation starts only after the base attach logic runs. The view is read again on each
        // emission, so a state that arrives while view is null is dropped.
        observeState.toTask { view?.renderState(it) }
                .runWhileViewAttached()
    }

    override fun addToFavorites() {
        // Both favorite calls use the constructor's channelId, so this presenter only ever changes
        // the favorite status of that one channel.
        ChannelsFavoritesManager.addToFavorites(channelId).toTask().runWhileViewAttached()
    }

    override fun removeFromFavorites() {
        ChannelsFavoritesManager.removeFromFavorites(channelId).toTask().runWhileViewAttached()
    }
}
