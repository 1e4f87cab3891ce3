/*
 * Pairs a string resource id with its format arguments for later lookup.
 */
package by.a1.smartphone.screens.downloads.series

import androidx.annotation.StringRes

data class DownloadSeriesLocalizedText(
    @param:StringRes val resId: Int,
    val formatArgs: List<Any>,
)
