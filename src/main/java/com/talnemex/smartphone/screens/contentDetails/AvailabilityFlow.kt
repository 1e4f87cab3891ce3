/*
 * Turns a flow of VOD content states into a flow of their availability values by wrapping the
 * downstream collector in a mapping collector.
 */
package com.talnemex.smartphone.screens.contentDetails

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.vod.VodContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the availability of each [VodContentState] emitted by [flow].
 */
class AvailabilityFlow(private val flow: Flow<VodContentState>) : Flow<WatchAvailabilityState> {
    override suspend fun collect(collector: FlowCollector<WatchAvailabilityState>) {
        // Each collect call collects the source again, so the flow is as cold as its source.
        flow.collect(AvailabilityMapCollector(collector))
    }
}
