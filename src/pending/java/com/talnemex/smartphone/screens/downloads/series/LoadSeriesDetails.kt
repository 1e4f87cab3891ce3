/*
 * Fetches series details from the view model's repository, building a series identity from its
 * seriesId and passing true as the second argument.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.ContentIdentity
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.series.items.SeriesDetailsItem

suspend fun DownloadSeriesViewModel.loadSeriesDetails(): SeriesDetailsItem = seriesRepository.getSeriesDetails(
    ContentIdentity.series(seriesId), true
)
