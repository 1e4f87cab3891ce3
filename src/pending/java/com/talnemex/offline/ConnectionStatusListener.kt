/*
 * Reacts to connection status changes. It records whether the status counts as valid and stops all
 * downloads when it does not. Otherwise it launches a coroutine that resumes the next download.
 */
package com.talnemex.offline

import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.utils.LogTv
import kotlinx.coroutines.delay

internal class ConnectionStatusListener<TItem>(
    private val base: DownloadsManagerBase<TItem>
) : (ConnectionStatus) -> Unit {
    override fun invoke(status: ConnectionStatus) {
        base.isValidConnection = base.isValidConnectionStatus(status)
        LogTv.i(base, "onConnectionStatusChanged, status =", status, "isValid =", base.isValidConnection)
        if (!base.isValidConnection) {
            base.stopAllDownloads()
        } else {
            base.launchIo {
                // Waits five seconds after a valid status before resuming, so a quickly lost
                // connection may trigger another stop first.
                delay(5000)
                base.resumeNextDownloadIfNeeded()
            }
        }
    }

}
