package by.a1.mediaplayer.controller

internal class TogglePlayPauseRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    override fun run() {
        // The decision uses the published state, not controller.isPlaying.
        if (MediaPlayerController.state(playerController).value.isPlayingState) {
            MediaPlayerController.mediaController(playerController)?.takeIf { it.isConnected }?.pause()
        } else {
            // isPlaying is re-checked so play() is never sent to a controller already playing.
            MediaPlayerController.mediaController(playerController)?.takeIf { it.isConnected }?.let { controller ->
                if (!controller.isPlaying) controller.play()
            }
        }
    }
}
