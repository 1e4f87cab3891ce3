/*
 * Connects the app's player state to an Android media session and sends system media commands back
 * to the player. Each new PlayerControllerState is pushed into updateSessionForState. That call
 * toggles audio focus, refreshes metadata when duration or content changes, and publishes a
 * playback state with position, speed and permitted actions. The inner callback turns session
 * commands into the constructor lambdas. lastState, written on every update, lets seek requests be
 * converted back into timeshift offsets.
 */
package by.a1.common.player.session

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.compose.ui.layout.ContentScale
import by.a1.common.TvApplication
import by.a1.common.content.PlayableContent
import by.a1.common.player.states.PlayerControllerState
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.base.player.utils.AudioFocusHelper
import com.talnemex.libmediaplayercommon.base.player.utils.VolumeHelper
import com.talnemex.libmediaplayercommon.base.player.utils.getMediaMetadataBuilder
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlin.NoWhenBranchMatchedException

class MediaSessionWrapper(
    volumeHelper: VolumeHelper,
    private val seekTo: (Int) -> Unit,
    private val skipToNext: () -> Unit,
    private val skipToPrevious: () -> Unit,
    private val playIfAllowed: () -> Unit,
    private val pauseIfAllowed: () -> Unit,
    private val close: () -> Unit,
    shouldBePausedOnAudioFocusLoss: () -> Boolean,
) {

    /**
     * Null until the first update, so the first update always sends metadata, and seeks before
     * then pass the raw position through.
     */
    private var lastState: PlayerControllerState? = null

    /**
     * The helper receives play, pause and close as wrapping lambdas, so focus changes drive the
     * player through the same paths as session commands.
     */
    private val audioFocusHelper = AudioFocusHelper(
        volumeHelper,
        shouldBePausedOnAudioFocusLoss,
        { playIfAllowed() },
        { pauseIfAllowed() },
        { close() }
    )

    /**
     * Built once, active from the start. Tapping the session UI opens the app's launch activity;
     * if the package has no launch intent, the session activity is set to null.
     */
    private val mediaSession = run {
        val launchIntentForPackage = TvApplication.instance.packageManager
            .getLaunchIntentForPackage(TvApplication.instance.packageName)
        val pendingIntent = launchIntentForPackage?.let {
            var flags = 0
            // FLAG_IMMUTABLE exists only from API 23, so older devices create the intent with no
            // flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
            PendingIntent.getActivity(TvApplication.instance, 0, launchIntentForPackage, flags)
        }
        val applicationContext = ApplicationBase.getInstance().applicationContext
        MediaSessionCompat(applicationContext, applicationContext.packageName).apply {
            setCallback(createMediaSessionCallback())
            setSessionActivity(pendingIntent)
            isActive = true
            setRatingType(RatingCompat.RATING_NONE)
        }
    }

    val sessionToken: MediaSessionCompat.Token
        get() = mediaSession.sessionToken

    /**
     * Only the Playback state makes the session active. Audio focus is updated before the session
     * state is published, and the listener is released only on an active-to-inactive transition.
     */
    fun updateSessionForState(playerControllerState: PlayerControllerState) {
        val active = playerControllerState is PlayerControllerState.Playback
        val progress = (playerControllerState as? PlayerControllerState.Playback)?.playback?.progress

        // Audio focus is only held for local playback, not while casting
        audioFocusHelper.setPlaying(active && (playerControllerState as PlayerControllerState.Playback).playerType != PlayerControllerState.PlayerType.Chromecast)
        // Null for every state other than Playback.
        audioFocusHelper.setPlaybackStatePaused((playerControllerState as? PlayerControllerState.Playback)?.playback?.paused)

        updateMetadataIfNeed(playerControllerState)
        val state = getSessionState(playerControllerState)
        val isRewindAndPauseAllowed = progress?.rewindAndPauseAllowed ?: false
        val stateBuilder = PlaybackStateCompat.Builder()
            .setActions(getAvailableActions(playerControllerState.relatedContentPlaylist.playlist, state, isRewindAndPauseAllowed))
            .apply {
                // Speed is 0 only for STATE_PAUSED; buffering, stopped and error states still
                // report 1.
                setState(
                    state,
                    getPlaybackPosition(progress).toLong(),
                    if (state == PlaybackStateCompat.STATE_PAUSED) 0F else 1F
                )
            }

        val wasActive = mediaSession.isActive
        mediaSession.isActive = active
        if (wasActive && !mediaSession.isActive) {
            audioFocusHelper.unregisterAudioFocusListener()
        }

        // Must come after updateMetadataIfNeed, which compares against the previous state.
        lastState = playerControllerState
        mediaSession.setPlaybackState(stateBuilder.build())
    }

    private fun updateMetadataIfNeed(playerControllerState: PlayerControllerState) {
        val newDuration = playerControllerState.getDurationFromState()
        val currentDuration = lastState?.getDurationFromState() ?: -1L
        // Example: the same content moving from no progress (-1) to a Vod duration of 3600000
        // re-sends metadata with the new duration. Content without playableContentInfo clears the
        // metadata by passing null.
        if (newDuration != currentDuration || lastState?.contentWithAvailability != playerControllerState.contentWithAvailability) {
            mediaSession.setMetadata(
                playerControllerState
                    .contentWithAvailability
                    .playableContentInfo
                    ?.content
                    ?.toMetadataBuilder()
                    ?.apply { putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playerControllerState.getDurationFromState()) }
                    ?.build()
            )
        }
    }

    /**
     * A Timeshift position is measured back from the live edge. With maxOffset 600000 and offset
     * 120000 it reports 480000, so being at the live edge reads as the end of the track. Without
     * progress it reports -1.
     */
    private fun getPlaybackPosition(progress: PlayerProgress?) = when (progress) {
        is PlayerProgress.Vod -> progress.positionMs
        is PlayerProgress.Timeshift -> progress.maxOffset - progress.offset
        else -> -1
    }

    /**
     * An Idle state without a blocking type is STOPPED when background playing is enabled and NONE
     * otherwise. Any blocking type maps to ERROR, and an unlisted state subclass throws.
     */
    private fun getSessionState(state: PlayerControllerState): Int = when {
        state.contentWithAvailability.contentStatus == null -> PlaybackStateCompat.STATE_NONE
        state is PlayerControllerState.Loading, state is PlayerControllerState.Advertising -> PlaybackStateCompat.STATE_BUFFERING
        state is PlayerControllerState.Playback -> if (state.playback.paused) PlaybackStateCompat.STATE_PAUSED else PlaybackStateCompat.STATE_PLAYING
        state is PlayerControllerState.Idle -> when (state.blockingType) {
            null -> if (BackgroundPlayingPreference.value) PlaybackStateCompat.STATE_STOPPED else PlaybackStateCompat.STATE_NONE
            else -> PlaybackStateCompat.STATE_ERROR
        }
        else -> throw NoWhenBranchMatchedException()
    }

    /**
     * Timeshift uses maxOffset as its duration, matching the position scale above; a non-playback
     * state gives -1.
     */
    private fun PlayerControllerState.getDurationFromState(): Long = when (val progress = (this as? PlayerControllerState.Playback)?.playback?.progress) {
        is PlayerProgress.Vod -> progress.durationMs.toLong()
        is PlayerProgress.Timeshift -> progress.maxOffset.toLong()
        else -> -1L
    }

    /**
     * Skipping is offered only with a non-empty playlist. PLAY or PAUSE follows the current state,
     * and PLAY_PAUSE is always included. Example: empty playlist, paused, rewind allowed gives
     * PLAY, SEEK_TO and PLAY_PAUSE.
     */
    private fun getAvailableActions(playlist: List<*>, state: Int, rewindAndPauseAllowed: Boolean): Long {
        var actions =
            if (playlist.isNotEmpty()) {
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            } else {
                0L
            }
        actions = actions or if (state == PlaybackStateCompat.STATE_PLAYING) PlaybackStateCompat.ACTION_PAUSE else PlaybackStateCompat.ACTION_PLAY
        actions =
            actions or if (rewindAndPauseAllowed) {
                PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_PAUSE
            } else {
                PlaybackStateCompat.ACTION_PLAY_PAUSE
            }
        return actions
    }

    private fun PlayableContent.toMetadataBuilder(): MediaMetadataCompat.Builder? {
        // The logo image is preferred, with the preview as fallback. The chosen image is requested
        // as a 144 by 144 crop, and null title or subtitle become empty strings.
        val image = logo.getImage(true) ?: preview
        return getMediaMetadataBuilder(
            id,
            title ?: "",
            subtitle ?: "",
            imageUrl = image?.getImageUrl(144, 144, ContentScale.Crop),
            trackNumber = 1L,
            numTracks = 1L
        )
    }

    private fun createMediaSessionCallback() = MediaSessionCallback()

    /**
     * Callback for incoming command from different sources
     */
    private inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        // Only logs, then defers to the default handling, which dispatches the key event to the
        // transport callbacks below.
        override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
            val tag = this.javaClass.name
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(tag, "onMediaButtonEvent from session callback")
            }
            return super.onMediaButtonEvent(mediaButtonEvent)
        }

        override fun onSkipToNext() {
            Log.d(this, "onSkipToNext")
            super.onSkipToNext()
            skipToNext()
        }

        override fun onSkipToPrevious() {
            Log.d(this, "onSkipToPrevious")
            super.onSkipToPrevious()
            skipToPrevious()
        }

        override fun onPause() {
            Log.d(this, "onPause")
            super.onPause()
            pauseIfAllowed()
        }

        // The session is deactivated and focus released before close, so a later state update does
        // not see the session as still active.
        override fun onStop() {
            Log.d(this, "onStop")
            super.onStop()
            mediaSession.isActive = false
            audioFocusHelper.unregisterAudioFocusListener()
            close()
        }

        override fun onPlay() {
            Log.d(this, "onPlay")
            super.onPlay()
            playIfAllowed()
        }

        // For Timeshift this reverses getPlaybackPosition. With maxOffset 600000, a seek to 480000
        // becomes offset 120000. For any other progress type the position is passed unchanged.
        override fun onSeekTo(pos: Long) {
            Log.d(this, "")
            super.onSeekTo(pos)
            val progress = (lastState as? PlayerControllerState.Playback)?.playback
                ?.progress as? PlayerProgress.Timeshift
            val maxOffset = progress?.maxOffset
            seekTo(
                if (maxOffset == null)
                    pos.toInt()
                else maxOffset - pos.toInt()
            )
        }
    }
}
