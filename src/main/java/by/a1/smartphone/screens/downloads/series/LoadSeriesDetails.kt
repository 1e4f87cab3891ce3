/*
 * Fetches the details for the view model's series id, passing true as the repository call's second
 * argument.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.items.SeriesDetailsItem

private suspend fun DownloadSeriesViewModel.loadSeriesDetails(): SeriesDetailsItem? {
    val contentIdentity = ContentIdentity.series(seriesId)
    return seriesRepository.getSeriesDetailsOrEpisodes(
        contentIdentity,
        true,
    )
}
