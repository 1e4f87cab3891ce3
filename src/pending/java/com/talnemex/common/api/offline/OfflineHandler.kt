package com.talnemex.common.api.offline

/**
 * An OfflineError from onOnline counts as offline: onOffline runs, then the call suspends.
 */
suspend inline fun runIfOnline(
    onOnline: () -> Unit,
    onOffline: () -> Unit
) {
    if (!OfflineModeManager.isOffline) {
        try {
            onOnline()
            return
        } catch (e: OfflineError) {
            // Connection lost while running, fall through to the offline handling
        }
    }
    onOffline()
    OfflineModeManager.waitFor(true)
}
