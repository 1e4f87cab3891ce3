/*
 * Bundles the lambdas the screen invokes; the retry and single-season download callbacks may be
 * null.
 */
package by.a1.smartphone.screens.downloads.series

data class DownloadSeriesUiCallbacks(
    val onDownloadAll: () -> Unit,
    val onRetryDownloadAll: (() -> Unit)?,
    val onSeasonSelected: (Int) -> Unit,
    val onDownloadSeason: (() -> Unit)?,
)
