/*
 * Wraps a PreviewSizeBucket flow and passes on every value except PreviewSizeBucket.None, in the
 * original order.
 */
package by.a1.androidTv.newscreens.player

import by.a1.androidTv.newscreens.player.state.PreviewSizeBucket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class NonNoneBucketFlow(
    private val flow: Flow<PreviewSizeBucket>
) : Flow<PreviewSizeBucket> {
    override suspend fun collect(collector: FlowCollector<PreviewSizeBucket>) {
        flow.collect {
            if (it != PreviewSizeBucket.None) collector.emit(it)
        }
    }
}
