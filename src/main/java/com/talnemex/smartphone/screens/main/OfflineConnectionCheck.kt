package com.talnemex.smartphone.screens.main

import com.talnemex.connectivity.ConnectionManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * For true, waits until the connection flow emits before passing true on.
 */
fun Flow<Boolean>.maybeConnection() = map {
    if (it) {
        // Suspends until the connection flow emits its first value.
        ConnectionManager.connectionStatusFlow.first()
        // The connection value itself is discarded; only its arrival matters.
        true
    } else {
        false
    }
}
