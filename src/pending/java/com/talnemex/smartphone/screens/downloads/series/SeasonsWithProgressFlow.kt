/*
 * Turns a flow of per-episode progress maps into a flow of season lists with progress applied,
 * re-emitting on every new map. collectSeasonsWithProgress observes progress for all episodes of a
 * series and emits these lists, or a single empty list when the details or their seasons are null.
 */
package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.series.items.SeasonItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.talnemex.common.content.series.items.SeriesDetailsItem
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class SeasonsWithProgressFlow(
    private val upstream: Flow<Map<String, Int>>,
    private val seasons: List<SeasonItem>
) : Flow<List<SeasonItem>> {
    /**
     * Each collection starts a fresh upstream collection, with the downstream collector wrapped so
     * every map is converted before it reaches it.
     */
    override suspend fun collect(collector: FlowCollector<List<SeasonItem>>) =
        upstream.collect(SeasonsWithProgressCollector(collector, seasons))
}

internal suspend fun FlowCollector<List<SeasonItem>>.collectSeasonsWithProgress(
    item: SeriesDetailsItem?,
    viewModel: DownloadSeriesViewModel,
) {
    // Held in a local so that the null check below lets seasons be passed on as non-null.
    val seasons = item?.seasons
    val seasonsFlow = if (item != null && seasons != null) {
        viewModel.watchProgressRepository
            .observeProgresses(item.episodes.map { it.id })
            .seasonsWithProgress(seasons)
    } else {
        // With no details or seasons, one empty list is emitted and the flow completes.
        flowOf(emptyList())
    }
    emitAll(seasonsFlow)
}
