/*
 * Passes the given episodes to the downloads manager's queueOrStartEpisodesDownload.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.items.ShortEpisodeItem

private suspend fun DownloadSeriesViewModel.queueSeasonEpisodes(list: List<ShortEpisodeItem>) {
    downloadsManager.queueOrStartEpisodesDownload(list)
}
