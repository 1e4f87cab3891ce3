package by.a1.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class RelatedContentFallback(
    private val flowForEmptyContext: Flow<RelatedContentState>,
) {
    /**
     * Ignores e and switches to the empty-context flow; each state is emitted in turn by the
     * calling coroutine.
     */
    suspend operator fun invoke(collector: FlowCollector<in RelatedContentState>, e: Throwable) {
        collector.emitAll(flowForEmptyContext)
    }
}
