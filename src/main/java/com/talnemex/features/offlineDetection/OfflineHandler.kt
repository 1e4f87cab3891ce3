/*
 * Repeats a suspending action until one attempt finishes, waiting on the offline mode manager
 * between attempts so work resumes once connectivity returns.
 */
package com.talnemex.features.offlineDetection

import by.a1.common.api.offline.OfflineError
import com.talnemex.utils.OfflineModeManager

object OfflineHandler {
    suspend fun withOfflineHandling(
        onOffline: suspend () -> Unit = {},
        action: suspend () -> Unit
    ) {
        var isRunSuccessfully = false
        while (!isRunSuccessfully) {
            val isOffline = OfflineModeManager.isOffline
            // Skips action while offline; an OfflineError from it also counts as offline
            // and retries after going online.
            isRunSuccessfully = !isOffline && isRunSuccessfully(action)
            if (!isRunSuccessfully) {
                // Runs after every failed attempt, so it may be invoked many times.
                onOffline()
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
