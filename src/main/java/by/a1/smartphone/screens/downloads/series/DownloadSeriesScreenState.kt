/*
 * Holds the immutable state of the series downloads screen. A null overlay means no dialog or
 * action bar is shown.
 */
package by.a1.smartphone.screens.downloads.series

data class DownloadSeriesScreenState(
    val seasons: List<DownloadsSeason>,
    val title: String,
    val shouldShowSeasonsTabsView: Boolean,
    val canDeleteAll: Boolean,
    val canResumeAll: Boolean,
    val canPauseAll: Boolean,
    val overlay: DownloadSeriesOverlayState?,
    val selectedSeason: Int,
)
