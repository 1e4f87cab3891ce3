/*
 * Runs the online action; if already offline, or it throws OfflineError, runs the fallback, then
 * suspends in OfflineModeManager.waitFor(true).
 */
package by.a1.common.api.offline

suspend inline fun runIfOnline(tryWhenOnline: () -> Unit, whenOffline: () -> Unit) {
    if (OfflineModeManager.isOffline) {
        whenOffline()
        OfflineModeManager.waitFor(true)
    } else {
        try {
            tryWhenOnline()
        } catch (e: OfflineError) {
            whenOffline()
            OfflineModeManager.waitFor(true)
        }
    }
}
