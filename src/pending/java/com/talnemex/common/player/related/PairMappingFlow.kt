package com.talnemex.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PairMappingFlow(
    private val source: Flow<Boolean>,
    private val content: ObserveRelatedContent
) : Flow<Pair<Boolean, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<Boolean, Boolean>>) {
        source.collect { value ->
            // A true value resets the flag before it is paired with the value
            if (value) {
                content.isActive = false
            }
            // Emits (flag, value) with the flag read after any reset, so a true value carries the
            // just-cleared flag.
            collector.emit(content.isActive to value)
        }
    }
}
