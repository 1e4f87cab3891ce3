package com.talnemex.features.offlineDetection

import com.talnemex.api.OfflineError
import com.talnemex.utils.OfflineModeManager

object OfflineHandler {
    suspend fun withOfflineHandling(
        whenOffline: suspend () -> Unit = {},
        tryWhenOnline: suspend () -> Unit
    ) {
        var isRunSuccessfully = false
        while (!isRunSuccessfully) {
            val isOffline = OfflineModeManager.isOffline()
            // Skips tryWhenOnline while offline; an OfflineError from it also counts as offline
            // and retries after going online.
            isRunSuccessfully = !isOffline && isRunSuccessfully(tryWhenOnline)
            if (!isRunSuccessfully) {
                whenOffline()
                OfflineModeManager.waitForOnline()
            }
        }
    }

    internal suspend fun isRunSuccessfully(tryWhenOnline: suspend () -> Unit): Boolean {
        return try {
            tryWhenOnline()
            true
        } catch (e: OfflineError) {
            false
        }
    }
}
