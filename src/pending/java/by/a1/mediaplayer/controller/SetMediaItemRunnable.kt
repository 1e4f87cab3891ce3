/*
 * Deferred task that sets a single media item with the given playWhenReady flag, delegating to the
 * owning controller only when its media controller exists and is connected.
 */
package by.a1.mediaplayer.controller

import androidx.media3.common.MediaItem

internal class SetMediaItemRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    lateinit var mediaItem: MediaItem
    var playWhenReady: Boolean = false
    override fun run() {
        val controller = MediaPlayerController.mediaController(playerController)?.takeIf { it.isConnected } ?: return
        MediaPlayerController.setMediaItemInternal(playerController, controller, mediaItem, playWhenReady)
    }
}
