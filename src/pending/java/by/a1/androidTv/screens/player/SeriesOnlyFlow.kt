/*
 * Filters an upstream related-content flow down to Series states; each collect wraps the
 * downstream collector in SeriesOnlyCollector and collects upstream through it.
 */
package by.a1.androidTv.screens.player

import by.a1.common.player.related.RelatedContentState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class SeriesOnlyFlow(
    private val upstream: Flow<RelatedContentState>
) : Flow<RelatedContentState> {
    override suspend fun collect(collector: FlowCollector<RelatedContentState>) {
        upstream.collect(SeriesOnlyCollector(collector))
    }
}
