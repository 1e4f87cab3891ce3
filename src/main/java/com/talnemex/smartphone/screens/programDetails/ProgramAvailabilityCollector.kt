/*
 * Unwraps each ProgramDetailsState received from upstream into its availability and forwards that
 * value, which may be null, to the wrapped collector.
 */
package com.talnemex.smartphone.screens.programDetails

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.programs.ProgramDetailsState
import kotlinx.coroutines.flow.FlowCollector

internal class ProgramAvailabilityCollector<T>(
    private val collector: FlowCollector<WatchAvailabilityState?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Every value must be a ProgramDetailsState, or this cast throws.
        val detailsState = value as ProgramDetailsState
        collector.emit(value = detailsState.availability)
    }
}
