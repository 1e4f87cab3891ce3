/*
 * Maps each overlay screen state to whether playback is paused and emits that flag downstream.
 */
package by.a1.androidTv.screens.player

class PausedStateMapCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) : kotlinx.coroutines.flow.FlowCollector<by.a1.common.features.player.PlayerOverlayScreenState> {
    override suspend fun emit(value: by.a1.common.features.player.PlayerOverlayScreenState) {
        // A controller state that is not Playback, or a null paused value, counts as not paused.
        val isPaused = value.controllerState.let { 
            val playback = it as? by.a1.common.player.states.PlayerControllerState.Playback
            val play = playback?.playback
            play?.paused
        } == true
        collector.emit(isPaused)
    }
}
