/*
 * Predicate that is true when an entry's download state is among the view model's active download
 * states.
 */
package com.talnemex.smartphone.screens.downloads.series

internal object IsActiveDownload : (DownloadsEpisode) -> Boolean {
    override fun invoke(it: DownloadsEpisode) = it.info?.state in DownloadSeriesViewModel.activeDownloadStates
}
