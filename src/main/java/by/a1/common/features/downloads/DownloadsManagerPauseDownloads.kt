package by.a1.common.features.downloads

/**
 * Пауза загруженных записей по id; при необходимости переключение на следующую загрузку.
 */
internal suspend fun DownloadsManager.pauseDownloadsOnIo(ids: List<String>) {
    ids.forEach {
        // 3 — код состояния паузы
        dbDownloads.updateState(it, 3)
        onDownloadsChanged()
    }

    // Pausing the running item switches to the next download.
    if (loadingItem?.id in ids) {
        resumeNextDownload()
    }
}
