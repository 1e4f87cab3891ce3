/*
 * Builds the seasons list with each episode's watch progress and streams it into the given
 * collector.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeasonItem
import by.a1.common.content.series.items.SeriesDetailsItem

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

private suspend fun DownloadSeriesViewModel.emitSeasonsWithProgress(
    collector: FlowCollector<List<SeasonItem>>,
    item: SeriesDetailsItem?,
) {
    val loadedSeasons = item?.seasons?.takeIf { item != null }
    // Progress is observed for every episode id only when both the details and their seasons
    // exist; otherwise a single empty list is emitted, so the collector still receives one value.
    val flow = if (item != null && loadedSeasons != null) {
        val episodeIds = item.episodes.map(EpisodeInSeriesItem::id)
        SeasonsWithProgressFlow(
            upstream = watchProgressRepository.observeProgresses(episodeIds),
            loadedSeasons = loadedSeasons,
        )
    } else {
        flowOf(emptyList())
    }
    collector.emitAll(flow)
}
