package by.a1.mediaplayer.controller

import androidx.media3.common.MediaItem

internal class SetMediaItemsRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    lateinit var mediaItems: List<MediaItem>
    var startPlayback: Boolean = false
    override fun run() {
        val controller = MediaPlayerController.mediaController(playerController)?.takeIf { it.isConnected }
        if (controller != null) {
            // Reset, detach listeners, stop and clear the error before setMediaItems(), so the
            // previous item's state and error do not carry over.
            MediaPlayerController.resetPlayback(playerController, clearState = false, debugMessage = "new_media")
            MediaPlayerController.stopListening(playerController, controller)
            controller.stop()
            MediaPlayerController.clearError(playerController)
            controller.setMediaItems(mediaItems)
            if (startPlayback) {
                controller.play()
            }
        } else {
            // Without a connected controller the items are dropped and a not-ready error is
            // published.
            MediaPlayerController.updateState(playerController, MediaControllerNotReadyUpdate)
        }
    }
}
