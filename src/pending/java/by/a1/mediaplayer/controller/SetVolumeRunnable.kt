package by.a1.mediaplayer.controller

internal class SetVolumeRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    /**
     * Passed straight through; Media3 expects a value from 0 to 1.
     */
    var volume: Float = 0f
    override fun run() {
        MediaPlayerController.mediaController(playerController)?.volume = volume
    }
}
