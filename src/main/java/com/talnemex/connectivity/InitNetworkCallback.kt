/*
 * A network callback that pushes true when any network becomes available and false on any loss
 * into the provider's connectivity flow.
 */
package com.talnemex.connectivity

import android.net.ConnectivityManager
import android.net.Network

class InitNetworkCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        ConnectionStateProvider.observeNetworkEvent.tryEmit(true)
    }

    override fun onLost(network: Network) {
        ConnectionStateProvider.observeNetworkEvent.tryEmit(false)
    }
}
