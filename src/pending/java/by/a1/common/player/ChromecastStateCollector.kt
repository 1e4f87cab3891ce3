/*
 * Applies each Chromecast state to the controller: it stores the state, switches player when
 * connectivity flips, ends the wait for playback once the device is past idle, then refreshes
 * controller state.
 */
package by.a1.common.player

import by.a1.common.player.chromecast.ChromecastPlayerState
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.flow.FlowCollector

internal class ChromecastStateCollector(private val controller: PlayerController) : FlowCollector<ChromecastPlayerState> {
    override suspend fun emit(value: ChromecastPlayerState) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "Chromecast state = ${value::class.java.name}")
        }
        // Read before overwriting, so that a move between connected and not connected, such as any
        // non-Connected state to Connected.Playback, triggers exactly one switchPlayer.
        val isChromecastConnected = controller.chromecastState is ChromecastPlayerState.Connected
        controller.chromecastState = value
        if (isChromecastConnected != (value is ChromecastPlayerState.Connected)) {
            controller.switchPlayer()
        }
        if (value is ChromecastPlayerState.Connected && value !is ChromecastPlayerState.Connected.Idle) {
            controller.isWaitingForPlayback = false
        }
        controller.updateState()
    }
}
