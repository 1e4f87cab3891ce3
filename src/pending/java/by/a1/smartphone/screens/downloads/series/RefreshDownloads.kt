/*
 * Replaces the downloads state with this series' episodes keyed by id; for duplicate ids the last
 * item wins.
 */
package by.a1.smartphone.screens.downloads.series

private suspend fun DownloadSeriesViewModel.refreshDownloads() {
    downloads.value = downloadsManager
        .getEpisodes(seriesId)
        .associateBy { downloadItem -> downloadItem.id }
}
