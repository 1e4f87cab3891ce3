/*
 * Adapts a flow of VOD content states into a cold flow of playable content. Each collection starts
 * a fresh collection of the source and forwards only the non-null content values.
 */
package by.a1.smartphone.screens.contentDetails

import by.a1.common.content.PlayableContent
import by.a1.common.content.vod.VodContentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits the playable content of each state, skipping states that have none.
class PlayableContentFlow(private val source: Flow<VodContentState>) : Flow<PlayableContent> {
    override suspend fun collect(collector: FlowCollector<PlayableContent>) {
        // Values pass through one at a time, because each emit suspends the source until the
        // downstream collector returns.
        source.collect { value ->
            val content = value.playableInfo?.content
            if (content != null) {
                collector.emit(content)
            }
        }
    }
}
