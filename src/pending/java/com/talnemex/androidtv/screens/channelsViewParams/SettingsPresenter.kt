/*
 * Keeps the settings state, made of the channel page type and an optional multicast flag, and
 * renders it into the view. Each choice is saved first. The state is then copied with the new
 * value and rendered after a one-millisecond coroutine delay.
 */
package com.talnemex.androidtv.screens.channelsViewParams

import com.talnemex.app.AppPreferences
import com.talnemex.mvp.MvpPresenter
import by.a1.common.api.network.NetworkInfoCache
import kotlinx.coroutines.delay

class SettingsPresenter : MvpPresenter<SettingsView>() {
    /**
     * multicastEnabled is null when multicast is unavailable, and the view then omits the
     * multicast row.
     */
    private var state: State = State(
        channelsPageType = ChannelsViewParams.getPageType(),
        multicastEnabled = if (NetworkInfoCache.isMulticastAvailable()) AppPreferences.multicastEnabled.value else null
    )

    override fun onViewAttached() {
        super.onViewAttached()
        showState(state)
    }

    fun selectPageType(type: ChannelsPageType) {
        ChannelsViewParams.savePageType(type)
        ChannelsViewParams.applyPageType(type)
        showState(state.copy(channelsPageType = type))
    }

    fun setMulticastEnabled(enabled: Boolean) {
        AppPreferences.multicastEnabled.value = enabled
        showState(state.copy(
            multicastEnabled = enabled
        ))
    }

    private fun showState(updatedState: State) {
        // State is assigned at once, so a later copy builds on the latest choice even before the
        // delayed view update runs.
        state = updatedState
        launch {
            // Short delay before the view's actions are updated
            delay(1)
            // If no view is attached when the delay ends, the update is skipped.
            view?.updateActions(updatedState)
        }
    }

    data class State(
        val channelsPageType: ChannelsPageType,
        val multicastEnabled: Boolean?
    )
}
