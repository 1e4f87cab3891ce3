package com.talnemex.smartphone.screens.downloads.series

import by.a1.common.content.series.items.ShortEpisodeItem

/**
 * Hands the given episodes to the downloads manager, which queues or starts their downloads.
 */
suspend fun DownloadSeriesViewModel.queueSeasonEpisodes(episodes: List<ShortEpisodeItem>) {
    downloadsManager.queueOrStartEpisodesDownload(episodes)
}
