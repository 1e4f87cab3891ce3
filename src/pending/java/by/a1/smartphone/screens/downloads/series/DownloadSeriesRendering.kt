/*
 * Builds the screen state from seasons and downloaded episodes keyed by id. Each season is mapped
 * with that map, seasons left without episodes are dropped, and the mode adds an overlay.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.items.SeasonItem
import by.a1.common.features.downloads.DownloadItem

fun DownloadSeriesViewModel.renderSeriesDownloads(
    seasons: List<SeasonItem>,
    episodesById: Map<String, DownloadItem.Episode>,
    mode: DownloadSeriesViewModel.InternalMode
): DownloadSeriesScreenState {
    val seasonsUi = seasons
        .map { DownloadsSeason.from(it, episodesById) }
        .filter { it.episodes.isNotEmpty() }
    return renderDownloads(seasonsUi, overlayFromMode(mode, episodesById))
}
