/*
 * Maps a flow of ProgramDetailsState to a flow of their availability values. Each collect call
 * collects the upstream and passes every state through ProgramAvailabilityCollector, which hands
 * only the availability to the downstream collector.
 */
package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.programs.ProgramDetailsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProgramAvailabilityFlow(
    private val upstream: Flow<ProgramDetailsState>
) : Flow<WatchAvailabilityState?> {
    override suspend fun collect(collector: FlowCollector<WatchAvailabilityState?>) {
        upstream.collect(
            collector = ProgramAvailabilityCollector(collector = collector)
        )
    }
}
