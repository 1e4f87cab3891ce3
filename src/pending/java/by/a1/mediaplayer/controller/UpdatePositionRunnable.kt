package by.a1.mediaplayer.controller

internal class UpdatePositionRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    /**
     * Delegates entirely; playerController must be set before run().
     */
    override fun run() = MediaPlayerController.updatePosition(playerController)
}
