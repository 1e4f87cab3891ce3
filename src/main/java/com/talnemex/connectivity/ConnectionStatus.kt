/*
 * Connectivity states produced by the provider, with a disconnected check.
 */
package com.talnemex.connectivity

enum class ConnectionStatus {
    DISCONNECTED,
    CONNECTED_MOBILE,
    CONNECTED_WIFI,
    CONNECTED_ETHERNET,
    CONNECTED_OTHER;

    val isDisconnected: Boolean
        get() = this == DISCONNECTED
}
