/*
 * Turns each Unit emission from a flow into one call to the onEmit callback.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import kotlinx.coroutines.flow.FlowCollector

internal class OnEmitCollector(
    private val onEmit: () -> Unit,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        onEmit()
    }
}
