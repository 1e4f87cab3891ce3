/*
 * Suspends while the view model's downloads manager queues or starts this episode's download.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.items.ShortEpisodeItem

suspend fun DownloadSeriesViewModel.startEpisodeDownload(episode: ShortEpisodeItem) {
    downloadsManager.queueOrStartEpisodeDownload(episode)
}
