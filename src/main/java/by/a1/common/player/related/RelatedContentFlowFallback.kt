/*
 * Handles a related-content flow error by discarding it and emitting None.
 */
package by.a1.common.player.related

import kotlinx.coroutines.flow.FlowCollector

object RelatedContentFlowFallback {
    suspend operator fun invoke(collector: FlowCollector<in RelatedContentState>, e: Throwable) {
        collector.emit(RelatedContentState.None)
    }
}
