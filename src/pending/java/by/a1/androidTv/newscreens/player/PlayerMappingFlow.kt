/*
 * Maps each MediaPlayerState to the controller's Player while the state is connected, and to null
 * otherwise.
 */
package by.a1.androidTv.newscreens.player

import androidx.media3.common.Player
import by.a1.mediaplayer.state.MediaPlayerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayerMappingFlow(
    private val flow: Flow<MediaPlayerState>,
    private val model: NewPlayerViewModel
) : Flow<Player?> {

    override suspend fun collect(collector: FlowCollector<Player?>) {
        flow.collect { state ->
            if (state.isConnectedState)
                // The player is read from model.mediaController at each emission rather than
                // captured once.
                collector.emit(model.mediaController.player)
            else
                collector.emit(null)
        }
    }
}
