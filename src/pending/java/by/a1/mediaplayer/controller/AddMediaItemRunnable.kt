/*
 * Deferred task that appends mediaItem to the player's media controller; both fields must be set
 * before run, and nothing happens when no controller exists.
 */
package by.a1.mediaplayer.controller

import androidx.media3.common.MediaItem

internal class AddMediaItemRunnable : Runnable {
    lateinit var playerController: MediaPlayerController
    lateinit var mediaItem: MediaItem

    override fun run() {
        MediaPlayerController.mediaController(playerController)?.addMediaItem(mediaItem)
    }
}
