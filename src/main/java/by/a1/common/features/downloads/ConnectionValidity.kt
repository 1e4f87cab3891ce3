package by.a1.common.features.downloads

import com.talnemex.connectivity.ConnectionStatus

/**
 * Returns whether downloads are considered valid according to the connection [status]
 * and the [wiFiOnly] preference, along with the status itself.
 */
internal fun connectionValidity(
    status: ConnectionStatus,
    wiFiOnly: Boolean,
): Pair<Boolean, ConnectionStatus> {
    // Disconnected wins first, Wi-Fi is always valid, and any other connection is valid only
    // without wiFiOnly.
    val isValid = when {
        status.isDisconnected -> false
        status == ConnectionStatus.CONNECTED_WIFI -> true
        else -> !wiFiOnly
    }
    return isValid to status
}
