/*
 * Tells any existing Chromecast connection whether Wi-Fi is active. Every status except
 * CONNECTED_WIFI sets it false.
 */
package com.talnemex.common.player

import com.talnemex.connectivity.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector

private class ConnectionStatusCollector(private val controller: PlayerController) : FlowCollector<ConnectionStatus> { private fun handleConnectionStatus(status: ConnectionStatus) { val connection = controller.getChromecastConnection(); connection?.setWifi(status == ConnectionStatus.CONNECTED_WIFI) }
 override suspend fun emit(value: ConnectionStatus) { handleConnectionStatus(value) } }
