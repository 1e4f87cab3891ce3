/*
 * Logs a getRelatedContentFlow failure with its exception, then emits CardsArgs so collectors
 * still receive a value.
 */
package com.talnemex.common.player.related

import com.talnemex.utils.Log
import kotlinx.coroutines.flow.FlowCollector

internal class RelatedContentErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<RelatedContent>, cause: Throwable) {
        Log.exception(cause) { "[np] getRelatedContentFlow $cause" }
        collector.emit(RelatedContent.CardsArgs)
    }
}
