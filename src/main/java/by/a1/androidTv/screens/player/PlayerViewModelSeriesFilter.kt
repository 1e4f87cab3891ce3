/*
 * Narrows a flow of related-content states to its Series values; each collect subscribes to the
 * upstream once, through a filtering collector.
 */
package by.a1.androidTv.screens.player

import by.a1.common.player.related.RelatedContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerViewModelSeriesFilter(
    private val upstream: Flow<RelatedContentState>,
) : Flow<RelatedContentState.Series> {
    override suspend fun collect(collector: FlowCollector<RelatedContentState.Series>) {
        upstream.collect(PlayerViewModelSeriesFilterCollector(collector))
    }
}
