/*
 * Wraps an upstream related-content flow and re-emits each state in order, turning any Content
 * whose item list is empty into None so collectors never receive empty content.
 */
package by.a1.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RelatedContentFilterFlow(
    private val upstream: Flow<RelatedContentState>,
) : Flow<RelatedContentState> {

    override suspend fun collect(collector: FlowCollector<RelatedContentState>) {
        upstream.collect { state ->
            val filtered = when (state) {
                is RelatedContentState.Content -> if (state.items.isEmpty()) RelatedContentState.None else state
                else -> state
            }
            collector.emit(filtered)
        }
    }
}
