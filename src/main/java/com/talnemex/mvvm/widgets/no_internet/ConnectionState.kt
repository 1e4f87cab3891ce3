package com.talnemex.mvvm.widgets.no_internet

/** The no-internet dialog's state: whether the connection is back. */
sealed class ConnectionState {
    object Connected : ConnectionState()
    object Disconnected : ConnectionState()
}
