/*
 * Forwards only Series states to the downstream collector and drops every other related-content
 * state without emitting anything for it.
 */
package by.a1.androidTv.screens.player

import by.a1.common.player.related.RelatedContentState
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerViewModelSeriesFilterCollector(
    private val collector: FlowCollector<RelatedContentState.Series>,
) : FlowCollector<RelatedContentState> {
    override suspend fun emit(value: RelatedContentState) {
        if (value is RelatedContentState.Series) {
            collector.emit(value)
        }
    }
}
