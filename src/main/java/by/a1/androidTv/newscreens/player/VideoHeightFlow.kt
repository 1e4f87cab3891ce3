/*
 * Maps each MediaPlayerState from the wrapped flow to its videoHeight, emitting exactly one value
 * per input state without filtering.
 */
package by.a1.androidTv.newscreens.player

import by.a1.mediaplayer.state.MediaPlayerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class VideoHeightFlow(
    private val flow: Flow<MediaPlayerState>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect { collector.emit(it.videoHeight) }
    }
}
