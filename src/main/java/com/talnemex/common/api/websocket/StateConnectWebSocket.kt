/*
 * Lists the three connection states used for the websocket.
 */
package com.talnemex.common.api.websocket

enum class StateConnectWebSocket {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
