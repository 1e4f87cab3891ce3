/*
 * Runs the given close callback once for every Unit value emitted into it.
 */
package by.a1.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.FlowCollector

class CloseCollector(
    private val close: () -> Unit
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        close.invoke()
    }
}
