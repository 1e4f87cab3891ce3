/*
 * Models the preparation banner as hidden, as per-season progress, or as an error whose season
 * number may be absent.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.smartphone.R

sealed interface DownloadSeriesPreparationRenderState {
    data object None : DownloadSeriesPreparationRenderState

    data class Progress(
        val completed: Int,
        val total: Int,
        val seasonNumber: Int,
    ) : DownloadSeriesPreparationRenderState {
        val visibleText: DownloadSeriesLocalizedText = DownloadSeriesLocalizedText(
            resId = R.string.preparing_season_progress,
            formatArgs = listOf(seasonNumber, total, completed),
        )
        val accessibilityText: DownloadSeriesLocalizedText = visibleText
    }

    data class Error(
        val seasonNumber: Int?,
        val message: DownloadSeriesLocalizedText,
    ) : DownloadSeriesPreparationRenderState
}
