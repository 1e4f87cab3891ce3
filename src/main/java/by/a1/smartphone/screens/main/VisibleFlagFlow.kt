/*
 * Filters a Boolean flow down to its true values by collecting upstream through
 * VisibleFlagCollector on every collect call.
 */
package by.a1.smartphone.screens.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VisibleFlagFlow(
    private val upstream: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            VisibleFlagCollector(collector)
        )
    }
}
