package com.talnemex.libhud

import android.app.Notification
import android.graphics.Bitmap
import android.media.session.MediaSession
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import by.a1.common.player.legacy.StreamSource
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.utils.LogTv

/**
 * The HUD's media session: it carries the playing content's metadata, extras and related content
 * (as the queue), plays/pauses/seeks the HUD's player, and switches to a related content's stream
 * on skip or queue selection.
 */
class MediaSessionWrapper(
    private val player: TalneMexMediaPlayer,
    private val switchToContent: (HudPlayableContent, StreamSource) -> Unit
) {
    val mediaSession = MediaSessionCompat(ApplicationBase.instance, "HudPlayer")
    private var relatedContent: List<HudPlayableContent> = emptyList()
    private var mediaId: String? = null

    init {
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlay() = player.resumeAsync()
            override fun onPause() = player.pauseAsync()
            override fun onSeekTo(pos: Long) = player.seekTo(pos.toInt())
            override fun onSkipToNext() = skipBy(1)
            override fun onSkipToPrevious() = skipBy(-1)
            override fun onSkipToQueueItem(id: Long) = play(relatedContent.getOrNull(id.toInt()))
        })
        mediaSession.isActive = true
    }

    fun setMetadata(
        mediaId: String, title: String, subtitle: String, icon: Bitmap?, duration: Long,
        author: String, trackNumber: Long, numberTracks: Long
    ) {
        this.mediaId = mediaId
        mediaSession.setMetadata(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
                .putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, author)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, icon)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, trackNumber)
                .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, numberTracks)
                .build()
        )
    }

    fun setExtras(extras: Bundle) = mediaSession.setExtras(extras)

    fun setRelatedContent(content: List<HudPlayableContent>) {
        relatedContent = content
        mediaSession.setQueue(content.mapIndexed { index, item ->
            MediaSessionCompat.QueueItem(
                MediaDescriptionCompat.Builder().setMediaId(item.id).setTitle(item.metadata?.title).build(),
                index.toLong()
            )
        })
    }

    fun setSessionToken(style: Notification.MediaStyle) {
        style.setMediaSession(mediaSession.sessionToken.token as MediaSession.Token)
    }

    fun release() = mediaSession.release()

    private fun skipBy(step: Int) =
        play(relatedContent.getOrNull(relatedContent.indexOfFirst { it.id == mediaId } + step))

    private fun play(content: HudPlayableContent?) {
        content?.stream?.subscribe({ source -> source?.let { switchToContent(content, it) } }, { LogTv.e(this, it) })
    }
}
