/*
 * Sets each given download to state 1, notifying after each update, then asks the manager to
 * resume the next download once all states are written.
 */
package by.a1.common.features.downloads

suspend fun resumeDownloadsAndNotify(
    ids: List<String>,
    downloadsManager: DownloadsManager
) {
    for (id in ids) {
        downloadsManager.dbDownloads.updateState(id, 1)
        downloadsManager.onDownloadsChanged()
    }
    downloadsManager.resumeNextDownloadIfNeeded()
}
