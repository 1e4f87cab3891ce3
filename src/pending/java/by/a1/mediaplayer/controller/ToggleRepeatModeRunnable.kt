/*
 * Deferred task that advances repeat mode by one step on a connected controller.
 */
package by.a1.mediaplayer.controller

import androidx.media3.common.Player

internal class ToggleRepeatModeRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    override fun run() {
        val controller = MediaPlayerController.mediaController(playerController)?.takeIf { it.isConnected } ?: return
        // The current mode comes from the published player state, not from the controller, so the
        // step follows what the state last recorded.
        val currentMode = MediaPlayerController.state(playerController).value.repeatMode
        // The cycle runs OFF to ALL to ONE and back to OFF, and any unrecognized value resets to
        // OFF.
        controller.repeatMode = when (currentMode) {
            Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ALL
            Player.REPEAT_MODE_ALL -> Player.REPEAT_MODE_ONE
            Player.REPEAT_MODE_ONE -> Player.REPEAT_MODE_OFF
            else -> Player.REPEAT_MODE_OFF
        }
    }
}
