/*
 * Forwards only true values, and only while ForegroundHelper.appInForeground is true when each one
 * arrives; everything else is dropped.
 */
package by.a1.androidTv.newscreens.player

import by.a1.common.connectivity.ForegroundHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ForegroundVisibleFlow(
    private val flow: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect {
            if (it && ForegroundHelper.appInForeground) collector.emit(it)
        }
    }
}
