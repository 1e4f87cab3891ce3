/*
 * Runs the stored no-argument action once for every Unit emitted into this collector, so any
 * exception from the action reaches the collecting coroutine.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.FlowCollector

private class ActionCollector(
    private val action: () -> Unit
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        action()
    }
}
