/*
 * Deferred task that writes shuffleEnabled to the media controller when one exists, without
 * checking the connection.
 */
package by.a1.mediaplayer.controller

internal class SetShuffleModeRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    var shuffleEnabled: Boolean = false
    override fun run() {
        MediaPlayerController.mediaController(playerController)?.shuffleModeEnabled = shuffleEnabled
    }
}
