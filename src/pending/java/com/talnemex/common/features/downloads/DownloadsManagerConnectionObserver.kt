/*
 * Turns connection status and the Wi-Fi-only setting into a delayed validity signal. Each change
 * restarts an inner flow that reports invalid at once and valid only after five seconds. The
 * manager stores the result, then stops every download or resumes the next one.
 */
package com.talnemex.common.features.downloads

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.utils.DebugLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

internal suspend fun DownloadsManager.observeConnection(wiFiOnlyFlow: StateFlow<Boolean>) {
    combine(ConnectionManager.observeStatus(), wiFiOnlyFlow) { status, wiFiOnly ->
        val isValid = status.isConnected && (status == ConnectionStatus.CONNECTED_WIFI || !wiFiOnly)
        isValid to status
    }
        .distinctUntilChanged()
        .flatMapLatest { (isValid, _) ->
            flow {
                // Any change, even between two valid networks, first reports invalid, which stops
                // downloads until the delay passes.
                emit(false)
                if (isValid) {
                    // A valid connection is reported only after it has stayed for five seconds
                    delay(5000)
                    emit(true)
                }
            }
        }
        .distinctUntilChanged()
        .collect { isValid ->
            DebugLog.log(this@observeConnection, "isValidConnectionChanged", "isValid = $isValid")
            setConnected(isValid)
            if (!isValid) {
                stopAllDownloads()
            } else {
                startLoadingItem { resumeNextDownloadIfNeeded(true) }
            }
        }
}
