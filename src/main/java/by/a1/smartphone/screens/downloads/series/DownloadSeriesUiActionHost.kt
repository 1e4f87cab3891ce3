/*
 * Receives the series screen's download, retry and season-selection actions from the delegate.
 */
package by.a1.smartphone.screens.downloads.series

interface DownloadSeriesUiActionHost {
    fun onDownloadAllClick()

    fun retryDownloadAll()

    fun onSeasonSelected(index: Int)

    fun onDownloadSeasonClick(season: DownloadsSeason)
}
