/*
 * Runs the given expand callback once for every Unit value emitted into it.
 */
package by.a1.smartphone.screens.player.fullscreen

import kotlinx.coroutines.flow.FlowCollector

class ExpandCollector(
    private val expand: () -> Unit
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        expand.invoke()
    }
}
