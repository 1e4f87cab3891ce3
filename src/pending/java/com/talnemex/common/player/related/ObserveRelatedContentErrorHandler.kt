/*
 * Handles a failure in the related-content flow by logging the exception and then emitting
 * CardsArgs as the fallback value.
 */
package com.talnemex.common.player.related

import com.talnemex.utils.Log
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveRelatedContentErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<RelatedContent>, cause: Throwable) {
        Log.exception(cause) { "[np] ObserveRelatedContent $cause" }
        collector.emit(RelatedContent.CardsArgs)
    }
}
