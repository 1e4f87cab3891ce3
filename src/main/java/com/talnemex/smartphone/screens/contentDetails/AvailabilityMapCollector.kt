/*
 * Sits between a source flow and a downstream collector, forwarding only each value's availability
 * field.
 */
package com.talnemex.smartphone.screens.contentDetails

import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.vod.VodContentState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps [VodContentState] from the source flow to [WatchAvailabilityState].
 */
class AvailabilityMapCollector<T>(
    private val collector: FlowCollector<WatchAvailabilityState>
) : FlowCollector<T> {
    /**
     * Every value must be a VodContentState at runtime; any other type makes this cast throw
     * ClassCastException despite the generic T.
     */
    override suspend fun emit(value: T) =
        collector.emit(
            (value as VodContentState).availability
        )
}
