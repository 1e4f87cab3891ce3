package com.talnemex.common.features.downloads

// Stops the running download first when it is one of the deleted items, then restarts the queue afterwards.
suspend fun  DownloadsManager.deleteDownloadsBody(ids: List<String>) {
    // A null loadingItem never matches, so nothing is stopped or resumed.
    val isDeletingLoading = ids.any { it == loadingItem?.id2 }
    if (isDeletingLoading) stopAllDownloads()
    ids.forEach {
        mediaStorageService?.deleteDownload(it)
        downloadsDao.deleteByParent(it)
    }
    // Listeners are notified once after all deletions, not per item.
    notifyDownloadsChanged()
    if (isDeletingLoading) resumeNextDownloadIfNeeded()
}
