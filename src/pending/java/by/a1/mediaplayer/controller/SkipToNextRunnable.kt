package by.a1.mediaplayer.controller

internal class SkipToNextRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    override fun run() {
        // Ignored unless the controller exists and is connected.
        MediaPlayerController.mediaController(playerController)?.takeIf { it.isConnected }?.seekToNext()
    }
}
