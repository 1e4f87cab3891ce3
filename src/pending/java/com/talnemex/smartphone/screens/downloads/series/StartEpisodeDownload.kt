/*
 * Passes the episode straight to the downloads manager's queueOrStartEpisodeDownload, adding no
 * logic of its own.
 */
package com.talnemex.smartphone.screens.downloads.series

import by.a1.common.content.series.items.ShortEpisodeItem

internal suspend fun startEpisodeDownload(viewModel: DownloadSeriesViewModel, episode: ShortEpisodeItem) {
    viewModel.downloadsManager.queueOrStartEpisodeDownload(episode)
}
