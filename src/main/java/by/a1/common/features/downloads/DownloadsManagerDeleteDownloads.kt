package by.a1.common.features.downloads

/**
 * Удаление загрузок по списку id + остановка текущего запуска при необходимости.
 */
internal suspend fun DownloadsManager.deleteDownloadsOnIo(ids: List<String>) {
    // Captured before removal, so only deleting the running item stops downloads and later resumes
    // the next one.
    val isLoadingDeleted = loadingItem?.id in ids
    if (isLoadingDeleted) stopAllDownloads()
    ids.forEach { id ->
        service?.removeDownload(id)
        dbDownloads.deleteById(id)
    }
    onDownloadsChanged()
    if (isLoadingDeleted) resumeNextDownloadIfNeeded()
}
