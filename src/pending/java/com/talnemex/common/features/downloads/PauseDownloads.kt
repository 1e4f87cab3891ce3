/*
 * Marks each listed download as paused, notifying after every update, then starts the next
 * download if the one loading was among them.
 */
package com.talnemex.common.features.downloads

internal suspend fun DownloadsManager.pauseDownloads(ids: List<String>) {
    ids.forEach {
        // Status code 3: paused
        getDownloadsDao().updateStatusCode(it, 3)
        notifyDownloadsChanged()
    }
    getLoadingItem()?.id?.let { loadingContentId ->
        if (ids.contains(loadingContentId)) {
            startNextDownloadIfNeeded()
        }
    }
}
