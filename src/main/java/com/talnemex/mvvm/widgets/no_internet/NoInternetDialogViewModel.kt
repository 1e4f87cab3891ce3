/*
 * Maps connectivity updates from ConnectionManager into ConnectionState, subscribing as soon as
 * the view model is built and starting from Disconnected until the first status arrives.
 */
package com.talnemex.mvvm.widgets.no_internet

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.mvvm.base.extensions.applySchedulers

class NoInternetDialogViewModel : BaseViewModel<ConnectionState>() {

    init {
        initObservableConnectionStatus()
    }

    private fun initObservableConnectionStatus() {
        // Only DISCONNECTED maps to Disconnected; every other status counts as Connected.
        addSubscription(ConnectionManager.observeConnection().applySchedulers().subscribe { connectionStatus: ConnectionStatus ->
            updateState(
                if (connectionStatus == ConnectionStatus.DISCONNECTED) ConnectionState.Disconnected
                else ConnectionState.Connected
            )
        })
    }

    override fun getInitialState(): ConnectionState = ConnectionState.Disconnected
}
