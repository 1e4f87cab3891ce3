/*
 * From construction, maps each connection status, observed on the main thread, to Disconnected or
 * Connected, starting as Disconnected. The subscription goes to addToDisposables.
 */
package com.talnemex.androidtv.no_internet

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.mvvm.base.extensions.observeOnMain

class NoInternetDialogViewModel : BaseViewModel<ViewState>() {

    init {
        initObservableConnectionStatus()
    }

    override fun initialState(): ViewState = ViewState.Disconnected

    private fun initObservableConnectionStatus() {
        ConnectionManager.connectionStatus()
            .observeOnMain()
            .y0 {
                // Any status other than DISCONNECTED counts as Connected.
                val state = if (it == ConnectionStatus.DISCONNECTED)
                    ViewState.Disconnected else ViewState.Connected
                updateState(state)
            }
            .let(::addToDisposables)
    }
}
