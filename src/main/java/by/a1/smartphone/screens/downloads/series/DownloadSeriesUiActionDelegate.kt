/*
 * Forwards each UI action unchanged to the host it was given, so views can hold this delegate
 * instead of the host.
 */
package by.a1.smartphone.screens.downloads.series

class DownloadSeriesUiActionDelegate(
    private val host: DownloadSeriesUiActionHost,
) {
    fun onDownloadAllClick() {
        host.onDownloadAllClick()
    }

    fun retryDownloadAll() {
        host.retryDownloadAll()
    }

    fun onSeasonSelected(index: Int) {
        host.onSeasonSelected(index)
    }

    fun onDownloadSeasonClick(season: DownloadsSeason) {
        host.onDownloadSeasonClick(season)
    }
}
