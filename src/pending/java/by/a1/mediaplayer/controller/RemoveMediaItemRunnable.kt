/*
 * Deferred task that removes the media item at index from the media controller, skipped when no
 * controller exists.
 */
package by.a1.mediaplayer.controller

internal class RemoveMediaItemRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    var index: Int = 0

    override fun run() {
        MediaPlayerController.mediaController(playerController)?.removeMediaItem(index)
    }
}
