/*
 * Deferred task that flips shuffle mode on a connected controller, reading the current value from
 * the controller itself, and does nothing otherwise.
 */
package by.a1.mediaplayer.controller

internal class ToggleShuffleRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    override fun run() {
        MediaPlayerController.mediaController(playerController)?.takeIf { it.isConnected }?.let { controller ->
            controller.shuffleModeEnabled = !controller.shuffleModeEnabled
        }
    }
}
