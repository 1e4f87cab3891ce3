/*
 * Adapts a collector of availability states so it can take whole VOD content states, forwarding
 * only each state's availability.
 */
package by.a1.smartphone.screens.contentDetails

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.vod.VodContentState
import kotlinx.coroutines.flow.FlowCollector

class ResumeAvailabilityCollector(
    private val collector: FlowCollector<WatchAvailabilityState>
) : FlowCollector<VodContentState> {
    override suspend fun emit(value: VodContentState) {
        collector.emit(value.availability)
    }
}
