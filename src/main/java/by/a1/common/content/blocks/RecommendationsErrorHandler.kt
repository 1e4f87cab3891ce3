/*
 * Logs a failure against the collector, then emits null instead of a recommendations item, so the
 * error is not rethrown.
 */
package by.a1.common.content.blocks

import by.a1.common.content.recommendations.RecommendationsBlockItem

import com.talnemex.utils.Log

import kotlinx.coroutines.flow.FlowCollector

internal class RecommendationsErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<RecommendationsBlockItem?>, error: Throwable) {
        Log.e(collector, error)
        collector.emit(null)
    }
}
