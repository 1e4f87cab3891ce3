/*
 * Forwards only the integers from the wrapped flow that are greater than zero, so zero and
 * negative values are dropped.
 */
package by.a1.androidTv.newscreens.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class PositiveQualityFlow(
    private val flow: Flow<Int>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect {
            if (it > 0) collector.emit(it)
        }
    }
}
