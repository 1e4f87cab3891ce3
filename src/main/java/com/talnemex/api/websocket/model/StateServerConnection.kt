/*
 * Lists three connection states: connected, disconnected and connecting.
 */
package com.talnemex.api.websocket.model

enum class StateServerConnection {
    CONNECTED,
    DISCONNECTED,
    CONNECTING
}
