/*
 * Marks each listed download as resumed, notifying after every update, then lets the manager
 * resume the next one.
 */
package com.talnemex.common.features.downloads

internal suspend fun DownloadsManager.resumeDownloads(ids: List<String>) {
    ids.forEach {
        // Status code 1: resumed
        getDownloadsDao().updateStatusCode(it, 1)
        notifyDownloadsChanged()
    }
    resumeNextDownloadIfNeeded()
}
