/*
 * Forwards only true values from the wrapped Boolean flow and drops every false, so collectors
 * only ever see true.
 */
package by.a1.androidTv.newscreens.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class TrueOnlyFlow(
    private val flow: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect {
            if (it) collector.emit(it)
        }
    }
}
