/*
 * Adapts a PlayableContent collector so it can receive VodContentState values, forwarding only
 * states whose playable info carries content.
 */
package com.talnemex.smartphone.screens.contentDetails

import by.a1.common.content.PlayableContent
import by.a1.common.content.vod.VodContentState
import kotlinx.coroutines.flow.FlowCollector

class VodContentDetailsMapNotNullCollector(private val collector: FlowCollector<PlayableContent>) : FlowCollector<VodContentState> {
    override suspend fun emit(value: VodContentState) {
        // A state with null playable info or null content is dropped without emitting.
        value.playableInfo?.content?.let {
            collector.emit(it)
        }
    }
}
