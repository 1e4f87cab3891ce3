/*
 * Handles a related-content flow error by ignoring the throwable and emitting one None state.
 */
package by.a1.common.player.related

import kotlinx.coroutines.flow.FlowCollector

object ObserveRelatedContentFallback {
    suspend operator fun invoke(collector: FlowCollector<in RelatedContentState>, e: Throwable) {
        collector.emit(RelatedContentState.None)
    }
}
