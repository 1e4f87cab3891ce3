/*
 * Bundles the series download screen state: the chosen season, the selection request flag, the
 * season load state, the preparation banner and the bulk-action flags.
 */
package by.a1.smartphone.screens.downloads.series

data class DownloadSeriesRenderState(
    val selectedSeason: DownloadsSeason?,
    val requestSelectedSeason: Boolean,
    val seasonState: DownloadSeriesSeasonRenderState,
    val preparation: DownloadSeriesPreparationRenderState,
    val bulkActionsEnabled: Boolean,
    val showSeasonFab: Boolean,
)
