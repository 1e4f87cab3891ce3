/*
 * Wraps a downstream collector so that each EPG list it receives is copied into the fixed details
 * item and emitted downstream.
 */
package com.talnemex.common.content.channels

import kotlinx.coroutines.flow.FlowCollector

class ObserveChannelDetailsStateEpgCollector<T : EpgItem>(
    private val unsafeFlow: FlowCollector<ChannelDetailsItem>,
    private val details: ChannelDetailsItem,
) : FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        val item = details.copy(
            epg = value,
        )
        unsafeFlow.emit(item)
    }
}
