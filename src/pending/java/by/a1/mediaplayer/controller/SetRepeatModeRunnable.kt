/*
 * Deferred task that writes repeatMode to the media controller when one exists, without checking
 * the connection.
 */
package by.a1.mediaplayer.controller

internal class SetRepeatModeRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    var repeatMode: Int = 0
    override fun run() {
        MediaPlayerController.mediaController(playerController)?.repeatMode = repeatMode
    }
}
