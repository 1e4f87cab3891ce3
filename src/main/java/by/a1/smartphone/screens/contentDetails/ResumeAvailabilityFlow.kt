/*
 * Presents a flow of VOD content states as a flow of their availability values, starting a new
 * collection of the wrapped flow on each collect.
 */
package by.a1.smartphone.screens.contentDetails

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.vod.VodContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResumeAvailabilityFlow(val data: Flow<VodContentState>) : Flow<WatchAvailabilityState> {
    override suspend fun collect(collector: FlowCollector<WatchAvailabilityState>) {
        // Nothing is cached or filtered, so equal availability values in a row are all forwarded.
        data.collect(ResumeAvailabilityCollector(collector))
    }
}
