/*
 * Wraps a downstream collector and passes on only Series related-content states, silently dropping
 * every other kind of value it receives.
 */
package by.a1.androidTv.screens.player

import by.a1.common.player.related.RelatedContentState

import kotlinx.coroutines.flow.FlowCollector

private class SeriesOnlyCollector(
    private val collector: FlowCollector<RelatedContentState>
) : FlowCollector<RelatedContentState> {
    override suspend fun emit(value: RelatedContentState) {
        if (value is RelatedContentState.Series) collector.emit(value)
    }
}
