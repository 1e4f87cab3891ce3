/*
 * Tells the watch listener, if one is set, whether the connection is Wi-Fi: true only for
 * CONNECTED_WIFI, otherwise false.
 */
package by.a1.common.player

import com.talnemex.connectivity.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionStatusCollector(private val controller: PlayerController) : FlowCollector<ConnectionStatus> {
    override suspend fun emit(value: ConnectionStatus) {
        controller.playerWatchListener?.setStableWifiConnectionUsed(value == ConnectionStatus.CONNECTED_WIFI)
    }
}
