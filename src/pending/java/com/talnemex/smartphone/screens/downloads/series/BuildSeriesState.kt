/*
 * Turns seasons and episode downloads into the series screen state through the view model.
 */
package com.talnemex.smartphone.screens.downloads.series

import by.a1.common.content.series.items.SeasonItem
import com.talnemex.common.features.downloads.DownloadItem

internal fun buildSeriesState(
    viewModel: DownloadSeriesViewModel,
    seasons: List<SeasonItem>,
    downloads: Map<String, DownloadItem.EpisodeDownloadItem>,
    mode: DownloadSeriesViewModel.InternalMode,
): DownloadSeriesState {
    // Seasons whose built episode list is empty are dropped, while the overlay uses the mode and
    // the full download map.
    return viewModel.buildViewStateOf(
        seasons = seasons
            .map { DownloadsSeason.create(it, downloads) }
            .filter { it.episodes.isNotEmpty() },
        overlay = viewModel.renderOverlayOf(mode, downloads),
    )
}
