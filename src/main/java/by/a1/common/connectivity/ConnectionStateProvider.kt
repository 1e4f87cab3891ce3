/*
 * Tracks network connectivity and exposes it as a flow of ConnectionStatus values. register pushes
 * the current boolean into connectedState. It then subscribes a default-network callback on API 24
 * and above, or a CONNECTIVITY_ACTION broadcast receiver below that, and both feed booleans into
 * the same shared flow. observeState uses those booleans, together with ForegroundHelper's
 * foreground flag, only as triggers to recompute connectionStatus. Without register, collectors
 * see only the initial onStart value and foreground changes.
 */
package by.a1.common.connectivity

import com.talnemex.connectivity.ConnectionStatus
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.LogTv
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

object ConnectionStateProvider {

    private val connectivityManager =
        ApplicationBase.instance.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * With no replay and a one-slot buffer that drops the oldest value, tryEmit never fails, and a
     * collector sees only values emitted after it subscribes.
     */
    val connectedState = MutableSharedFlow<Boolean>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            emitState()
        }
    }

    fun connectionStatus(): ConnectionStatus {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A missing active network or missing capabilities both count as disconnected.
            val network = connectivityManager.activeNetwork ?: return ConnectionStatus.DISCONNECTED
            val capabilities =
                connectivityManager.getNetworkCapabilities(network) ?: return ConnectionStatus.DISCONNECTED
            when {
                // Transports are checked in this order, so a network reporting both Wi-Fi and
                // cellular is reported as Wi-Fi.
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                    ConnectionStatus.CONNECTED_WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                    ConnectionStatus.CONNECTED_MOBILE
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ->
                    ConnectionStatus.CONNECTED_ETHERNET
                else ->
                    ConnectionStatus.CONNECTED_OTHER
            }
        } else {
            @Suppress("DEPRECATION")
            val info: NetworkInfo? = connectivityManager.activeNetworkInfo
            LogTv.d("MyConnectionStateReceiver", "getConnectionStatus info=$info")
            when {
                // Below API 29 the deprecated NetworkInfo decides, and a null info or one that is
                // not connected means disconnected.
                info == null || !info.isConnected -> ConnectionStatus.DISCONNECTED
                else -> {
                    @Suppress("DEPRECATION")
                    when (info.type) {
                        ConnectivityManager.TYPE_WIFI -> ConnectionStatus.CONNECTED_WIFI
                        ConnectivityManager.TYPE_MOBILE -> ConnectionStatus.CONNECTED_MOBILE
                        ConnectivityManager.TYPE_ETHERNET -> ConnectionStatus.CONNECTED_ETHERNET
                        else -> ConnectionStatus.CONNECTED_OTHER
                    }
                }
            }
        }
    }

    fun getConnectivityMarshmallowManagerCallback(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                // Only a network with internet that has also been validated emits true; other
                // capability updates emit nothing.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ) {
                    connectedState.tryEmit(true)
                }
            }

            override fun onLost(network: Network) {
                connectedState.tryEmit(false)
            }
        }
    }

    fun register(application: Application) {
        // Pushes the current value to collectors that are already active, since connectedState
        // keeps no replay.
        emitState()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(getConnectivityMarshmallowManagerCallback())
        } else {
            @Suppress("DEPRECATION")
            application.applicationContext.registerReceiver(
                networkReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }

    fun isConnected(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val netCaps = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Checks only NET_CAPABILITY_INTERNET and not validation, so it can report true where the
        // network callback would not yet emit true.
        return netCaps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun observeState(): Flow<ConnectionStatus> {
        // The booleans and the foreground flag are only triggers, because the combine lambda
        // ignores both and re-queries connectionStatus. The final distinctUntilChanged then drops
        // repeats; for example, returning to the foreground while still on Wi-Fi emits nothing
        // new.
        return connectedState
            .onStart {
                // Each collector starts from the current isConnected value because connectedState
                // replays nothing.
                emit(isConnected())
            }
            .distinctUntilChanged()
            .combine(ForegroundHelper.observeForeground()) { _, _ ->
                connectionStatus()
            }
            .distinctUntilChanged()
            .onEach {
                LogTv.d("MyConnectionStateReceiver", "state change state=$it")
            }
    }

    fun emitState() {
        // Because of DROP_OLDEST, this never suspends and never drops the newest value.
        connectedState.tryEmit(isConnected())
    }
}
