/*
 * A closed set of states for preparing a series download, so a when over them needs no else
 * branch.
 */
package by.a1.smartphone.screens.downloads.series

import androidx.annotation.StringRes
import by.a1.common.content.series.SeriesHydrationProgress
import by.a1.smartphone.R

internal sealed interface SeriesDownloadPreparationState {
    data object Idle : SeriesDownloadPreparationState
    data class Preparing(val progress: SeriesHydrationProgress?) : SeriesDownloadPreparationState
    data object Ready : SeriesDownloadPreparationState
    /**
     * Season is nullable, and messageRes defaults to the download_error string.
     */
    data class Error(val season: Int?, @StringRes val messageRes: Int = R.string.download_error) :
        SeriesDownloadPreparationState
}
