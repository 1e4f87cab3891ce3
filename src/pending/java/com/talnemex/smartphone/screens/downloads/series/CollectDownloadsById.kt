/*
 * Rebuilds downloadsById from the series' episode downloads; on duplicate ids the last one wins.
 */
package com.talnemex.smartphone.screens.downloads.series

internal suspend fun collectDownloadsById(viewModel: DownloadSeriesViewModel) {
    viewModel.downloadsById.value = viewModel.downloadsManager
        .getEpisodeDownloads(viewModel.seriesId)
        .associateBy { it.id }
}
