package com.talnemex.smartphone.screens.downloads.series

import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.content.series.items.SeriesDetailsItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<List<SeasonItem>>.collectSeasonsWithProgress(
    item: SeriesDetailsItem?,
    viewModel: DownloadSeriesViewModel,
) {
    val seasons = item?.seasons
    // A null item or null seasons gives one empty list, so collectors get a value instead of
    // nothing, and the collection then ends.
    val seasonsFlow = if (item != null && seasons != null) {
        viewModel.watchProgressRepository
            .observeProgresses(item.episodes.map { it.id })
            .seasonsWithProgress(seasons)
    } else {
        flowOf(emptyList())
    }
    emitAll(seasonsFlow)
}
