/*
 * Tracks whether the device has a connected active network and publishes it as a stream of
 * ConnectionStatus values. Network callbacks registered in init, and updateNetworkState, push
 * booleans into a shared flow that holds no replay. stateFlow combines those booleans with the
 * foreground state, resolves a true into a concrete status by reading the active network's type,
 * and drops repeated results. Because nothing is replayed, stateFlow starts each collection with a
 * fresh isConnected reading.
 */
package com.talnemex.connectivity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build

import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

object ConnectionStateProvider {
    private const val TAG = "MyConnectionStateReceiver"

    /**
     * No replay, one extra buffer slot and DROP_OLDEST: tryEmit never fails, a slow collector sees
     * only the newest pending value, and a new subscriber gets nothing until the next emission.
     */
    internal val observeNetworkEvent = MutableSharedFlow<Boolean>(0, 1, BufferOverflow.DROP_OLDEST)

    /**
     * Resolved once, on first access to this object, so ApplicationBase.instance must already
     * exist by then.
     */
    private val connectivityManager =
        ApplicationBase.instance.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Used only below API 24, so any network with cellular, ethernet or wifi transport triggers
     * the callback.
     */
    private val networkRequestBuilder = NetworkRequest.Builder().apply {
        addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * Each broadcast delivered to it re-reads connectivity and emits the result.
     */
    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateNetworkState()
        }
    }


    /**
     * Emits the current state before registering, so existing collectors get a baseline; from API
     * 24 the callback follows only the system default network.
     */
    fun init(application: Application) {
        updateNetworkState()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(
                getConnectivityMarshmallowManagerCallback()
            )
        } else {
            connectivityManager.registerNetworkCallback(
                networkRequestBuilder.build(),
                getConnectivityMarshmallowManagerCallback()
            )
        }
    }

    // Foreground changes also trigger a fresh evaluation of the connection status
    fun stateFlow(): Flow<ConnectionStatus> = combine(
        observeNetworkEvent.onStart { emit(isConnected()) },
        ForegroundHelper.observeForegroundState()
    ) { isConnected: Boolean,
        isForeground: Boolean ->
        if (!isConnected) ConnectionStatus.DISCONNECTED
        else getConnectionStatus()
    }.distinctUntilChanged().onEach {
        // Placed after distinctUntilChanged, so it logs only real changes: a foreground toggle
        // while on wifi yields CONNECTED_WIFI again and is dropped.
        Log.d(TAG, "state change state=$it")
    }

    /**
     * Maps the legacy type of the active network, e.g. a connected TYPE_WIFI gives CONNECTED_WIFI;
     * null or not connected gives DISCONNECTED.
     */
    fun getConnectionStatus(): ConnectionStatus {
        val info: NetworkInfo? = connectivityManager.activeNetworkInfo
        Log.d(TAG, "getConnectionStatus info=$info")
        return if (info != null && info.isConnected) {
            when (info.type) {
                ConnectivityManager.TYPE_MOBILE -> ConnectionStatus.CONNECTED_MOBILE
                ConnectivityManager.TYPE_WIFI -> ConnectionStatus.CONNECTED_WIFI
                ConnectivityManager.TYPE_ETHERNET -> ConnectionStatus.CONNECTED_ETHERNET
                else -> ConnectionStatus.CONNECTED_OTHER
            }
        } else ConnectionStatus.DISCONNECTED
    }

    /**
     * The same null and connected check as getConnectionStatus, without the type lookup.
     */
    internal fun isConnected(): Boolean {
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    private fun updateNetworkState() {
        observeNetworkEvent.tryEmit(isConnected())
    }

    private fun getConnectivityMarshmallowManagerCallback(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                // Emits true only when both internet and validated are present; other capability
                // changes emit nothing and leave the last value standing.
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                )
                    observeNetworkEvent.tryEmit(true)
            }

            /**
             * A false makes stateFlow report DISCONNECTED without querying the active network.
             */
            override fun onLost(network: Network) {
                observeNetworkEvent.tryEmit(false)
            }
        }
    }
}
