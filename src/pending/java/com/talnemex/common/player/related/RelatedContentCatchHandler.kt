/*
 * On failure, replays every value of the given fallback flow into the failed flow's collector; the
 * cause is not used.
 */
package com.talnemex.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RelatedContentCatchHandler(
    private val fallback: Flow<RelatedContent>
) {
    suspend operator fun invoke(collector: FlowCollector<RelatedContent>, cause: Throwable) {
        fallback.collect { collector.emit(it) }
    }
}
