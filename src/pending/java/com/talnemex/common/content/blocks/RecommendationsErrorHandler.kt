/*
 * Logs a failure from the recommendations flow, then emits null so collectors still receive a
 * value.
 */
package com.talnemex.common.content.blocks

import com.talnemex.common.content.recommendations.RecommendationsBlockItem
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<RecommendationsBlockItem?>.handleRecommendationsError(e: Throwable) {
    Log.d(this, e)
    emit(null)
}
