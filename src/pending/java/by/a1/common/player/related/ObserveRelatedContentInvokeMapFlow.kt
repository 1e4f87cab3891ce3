/*
 * Wraps a Boolean flow and passes every value to the collector unchanged. Before a true value is
 * forwarded, it clears the placeholder flag on the shared content object; false values leave the
 * flag as it is.
 */
package by.a1.common.player.related

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("unused")
class ObserveRelatedContentInvokeMapFlow(
    private val flow: Flow<Boolean>,
    private val content: ObserveRelatedContent,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                if (value) {
                    content.needShowPlaceHolders = false
                }
                collector.emit(value)
            }
        })
    }
}
