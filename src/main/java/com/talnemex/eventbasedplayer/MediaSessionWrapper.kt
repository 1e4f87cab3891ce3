/*
 * Connects an EventBasedPlayer to an Android MediaSessionCompat so that system media controls and
 * media buttons can drive playback and see its state. Transport callbacks from the session are
 * forwarded to the lambdas passed into the constructor. In the other direction,
 * updateSessionForState pushes the player's status, position and allowed actions back into the
 * session. An AudioFocusHelper uses the same play, pause and close lambdas and is told on every
 * state update whether playback is running. After release the session reference is null, so later
 * metadata and state calls do nothing.
 */
package com.talnemex.eventbasedplayer

import android.graphics.Bitmap
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import by.a1.smartphone.screens.playerNew.domain.VolumeHelper
import by.a1.common.player.models.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.base.player.utils.AudioFocusHelper
import com.talnemex.libmediaplayercommon.base.player.utils.setMetadata
import com.talnemex.utils.Log

open class MediaSessionWrapper(
    private val player: EventBasedPlayer,
    private val skipToNext: () -> Unit,
    private val skipToPrevious: () -> Unit,
    private val playIfAllowed: () -> Unit,
    private val pauseIfAllowed: () -> Unit,
    private val close: () -> Unit,
    shouldBePausedOnAudioFocusLoss: () -> Boolean
) {
    /**
     * Volume changes go straight to the player, and the audio focus helper uses this same helper
     * instance.
     */
    private val volumeHelper = VolumeHelper(ApplicationBase.instance.applicationContext) { player.setVolume(it) }
    private val audioFocusHelper = AudioFocusHelper(
        volumeHelper = volumeHelper,
        shouldBePausedOnAudioFocusLoss = shouldBePausedOnAudioFocusLoss,
        play = { playIfAllowed() },
        pause = { pauseIfAllowed() },
        stop = { close() }
    )

    /**
     * The session is created when the wrapper is constructed, so it is active from the start, and
     * it becomes null only in release.
     */
    private var mediaSession: MediaSessionCompat? = createMediaSession()

    private fun createMediaSession() =
        MediaSessionCompat(
            ApplicationBase.instance.applicationContext,
            ApplicationBase.instance.applicationContext.packageName
        ).apply {
            // Both flags route transport controls and media button events into the callback set
            // below.
            setFlags(
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS or
                        MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
            )

            setCallback(createMediaSessionCallback())

            isActive = true
            setRatingType(RatingCompat.RATING_NONE)
        }

    /**
     * A second call does nothing further because the reference is already null.
     */
    fun release() {
        mediaSession?.release()
        mediaSession = null
    }

    fun setMetadata(
        id: String,
        title: String,
        subtitle: String? = null,
        image: Bitmap? = null,
        duration: Long? = null,
        authors: String? = null,
        trackNumber: Long = 1,
        numberTracks: Long = 1
    ) {
        mediaSession?.setMetadata(id, title, subtitle, image, duration, authors, trackNumber, numberTracks)
    }

    /**
     * Example: LOADING maps to STATE_BUFFERING, which keeps the session active at speed 1 and,
     * with VOD progress allowing rewind, offers play, seek and skip actions.
     */
    fun updateSessionForState(status: PlaybackStatus, progress: PlayerProgress?) {
        audioFocusHelper.setPlaying(status == PlaybackStatus.PLAYING)
        val sessionState = getSessionState(status)
        // With no progress, the session offers only stop and skip actions.
        val rewindAndPauseAllowed = progress?.rewindAndPauseAllowed ?: false

        val playbackStateBuilder = PlaybackStateCompat.Builder()
            .setActions(getAvailableActions(sessionState, rewindAndPauseAllowed))
            .setState(sessionState, getPlaybackPosition(progress).toLong(), if (sessionState == PlaybackStateCompat.STATE_PAUSED) 0f else 1f)

        // The old active flag is read first so that the audio focus listener is unregistered only
        // on an active-to-inactive transition, such as a status that maps to STATE_NONE.
        val alreadyActive = mediaSession?.isActive ?: false
        mediaSession?.isActive = sessionState != PlaybackStateCompat.STATE_NONE
        if (alreadyActive && mediaSession?.isActive != true) {
            audioFocusHelper.unregisterAudioFocusListener()
        }

        mediaSession?.setPlaybackState(playbackStateBuilder.build())
    }

    /**
     * Example: a timeshift offset of 5000 is reported as -5000, VOD uses positionMs unchanged, and
     * null progress gives PLAYBACK_POSITION_UNKNOWN.
     */
    private fun getPlaybackPosition(progress: PlayerProgress?): Int =
        when (progress) {
            is PlayerProgress.Timeshift -> -progress.offset
            is PlayerProgress.Vod -> progress.positionMs
            else -> PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN.toInt()
        }

    /**
     * Any status other than these four maps to STATE_NONE, which makes updateSessionForState
     * deactivate the session.
     */
    private fun getSessionState(state: PlaybackStatus): Int =
        when (state) {
            PlaybackStatus.PLAYING -> PlaybackStateCompat.STATE_PLAYING
            PlaybackStatus.PAUSED -> PlaybackStateCompat.STATE_PAUSED
            PlaybackStatus.LOADING -> PlaybackStateCompat.STATE_BUFFERING
            PlaybackStatus.ERROR -> PlaybackStateCompat.STATE_ERROR
            else -> PlaybackStateCompat.STATE_NONE
        }

    /**
     * Each callback logs and then forwards to the matching constructor lambda, and play and pause
     * go through playIfAllowed and pauseIfAllowed.
     */
    private fun createMediaSessionCallback() = object : MediaSessionCompat.Callback() {
        override fun onSkipToNext() {
            super.onSkipToNext()
            Log.d(this, "onSkipToNext")

            skipToNext()
        }

        override fun onSkipToPrevious() {
            super.onSkipToPrevious()
            Log.d(this, "onSkipToPrevious")

            skipToPrevious()
        }

        override fun onPause() {
            super.onPause()
            Log.d(this, "onPause")

            pauseIfAllowed()
        }

        override fun onStop() {
            super.onStop()
            Log.d(this, "onStop")

            // Unlike pause, stop deactivates the session and unregisters the audio focus listener
            // itself before calling close.
            mediaSession?.isActive = false
            audioFocusHelper.unregisterAudioFocusListener()
            close()
        }

        override fun onPlay() {
            super.onPlay()
            Log.d(this, "onPlay")

            playIfAllowed()
        }

        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            Log.d(this, "onSeekTo")

            // The Long position is narrowed with toInt before reaching the player.
            player.seekTo(pos.toInt())
        }
    }

    /**
     * Example: PAUSED with rewindAndPauseAllowed true yields STOP, PLAY, both skips, SEEK_TO and
     * PLAY_PAUSE, while PLAYING swaps PLAY for PAUSE.
     */
    private fun getAvailableActions(
        nextState: Int,
        rewindAndPauseAllowed: Boolean
    ): Long =
        if (rewindAndPauseAllowed) {
            if (nextState == PlaybackStateCompat.STATE_PLAYING)
                PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SEEK_TO or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE

            else
                PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SEEK_TO or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE
        } else
            PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT
}
