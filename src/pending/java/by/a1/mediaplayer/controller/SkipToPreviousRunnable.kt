package by.a1.mediaplayer.controller

internal class SkipToPreviousRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    override fun run() {
        // seekToPrevious may restart the current item instead of moving back, per Player rules.
        MediaPlayerController.mediaController(playerController)?.takeIf { it.isConnected }?.seekToPrevious()
    }
}
