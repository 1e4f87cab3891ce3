package by.a1.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest

class RelatedContentFallback(
    private val flowForEmptyContext: Flow<RelatedContentState>,
) {
    /**
     * Ignores e and switches to the empty-context flow; a newer state cancels an emit still
     * running.
     */
    suspend operator fun invoke(collector: FlowCollector<in RelatedContentState>, e: Throwable) {
        flowForEmptyContext.collectLatest { state -> collector.emit(state) }
    }
}
