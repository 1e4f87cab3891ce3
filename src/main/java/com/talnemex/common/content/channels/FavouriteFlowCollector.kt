package com.talnemex.common.content.channels

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each favourite status to the enclosing flow.
 */
internal class FavouriteFlowCollector(
    private val flowCollector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Every value passes through unchanged, repeats included.
        flowCollector.emit(value)
    }
}
