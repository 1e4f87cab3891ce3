/*
 * Connects the player to an Android media session so that system controls, media buttons and audio
 * focus can drive playback and see its state. Commands from the session callback and from the
 * audio-focus helper are routed into the constructor lambdas. Player states flow the other way
 * through applyPlayerState, which derives a playback-state code, the allowed actions, a position
 * and metadata, and publishes them on the session. The last applied state is kept in currentState,
 * and both seek handling and metadata change detection read it.
 */
package com.talnemex.common.player.session

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import appcontext.AppContextProvider
import com.talnemex.common.TvApplication
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.eventbasedplayer.state.EventProgressState
import com.talnemex.libmediaplayercommon.base.player.utils.AudioFocusHelper
import com.talnemex.libmediaplayercommon.base.player.utils.MediaMetadataUtils
import com.talnemex.libmediaplayercommon.base.player.utils.VolumeHelper
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log

class MediaSessionWrapper(
    volumeHelper: VolumeHelper,
    private val seekTo: (position: Int) -> Unit,
    private val skipToNext: () -> Unit,
    private val skipToPrevious: () -> Unit,
    private val playIfAllowed: () -> Unit,
    private val pauseIfAllowed: () -> Unit,
    private val close: () -> Unit,
    shouldBePausedOnAudioFocusLoss: () -> Boolean
) {
    /**
     * Last state passed to applyPlayerState; null until the first call, which makes the first
     * metadata update always rebuild.
     */
    private var currentState: PlayerControllerState? = null

    /**
     * Audio-focus events are sent to the same play, pause and close lambdas that the session
     * callback uses, so both sources act on the player in the same way.
     */
    private val audioFocusHelper = AudioFocusHelper(
        volumeHelper = volumeHelper,
        shouldBePausedOnAudioFocusLoss = shouldBePausedOnAudioFocusLoss,
        callerIsPlaying = { playIfAllowed() },
        callerShouldPause = { pauseIfAllowed() },
        callerShouldStop = { close() }
    )

    /**
     * The session is created active with no flags. Its session activity relaunches this app's
     * launch intent, and it is null when the package has no launcher entry.
     */
    private val mediaSession: MediaSessionCompat = run {
        val intent = TvApplication.instance.packageManager
            .getLaunchIntentForPackage(TvApplication.instance.packageName)
            ?.let {
                PendingIntent.getActivity(
                    TvApplication.instance,
                    0,
                    it,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
                )
            }
        val context = AppContextProvider.context.applicationContext
        MediaSessionCompat(context, context.packageName).apply {
            setCallback(mediaSessionCallback)
            setSessionActivity(intent)
            isActive = true
            setFlags(0)
        }
    }

    /**
     * A custom getter with no backing field, so it can be read from the mediaSession initializer
     * above it; each read creates a new callback object.
     */
    private val mediaSessionCallback: MediaSessionCallback
        get() = MediaSessionCallback()

    private inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        override fun onSkipToPrevious() {
            Log.log(this, "onSkipToPrevious")
            super.onSkipToPrevious()
            skipToPrevious()
        }

        override fun onStop() {
            Log.log(this, "onStop")
            super.onStop()
            // Deactivates the session and gives up audio focus before closing the player.
            mediaSession.isActive = false
            audioFocusHelper.abandonAudioFocus()
            close()
        }

        override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
            val name = MediaSessionCallback::class.java.name
            if (DebugLog.isEnabled()) {
                DebugLog.log(name, "onMediaButtonEvent from session callback")
            }
            // The base implementation turns media-button key events into calls such as onPlay and
            // onPause, so those overrides handle the buttons.
            return super.onMediaButtonEvent(mediaButtonEvent)
        }

        override fun onPause() {
            Log.log(this, "onPause")
            super.onPause()
            pauseIfAllowed()
        }

        override fun onPlay() {
            Log.log(this, "onPlay")
            super.onPlay()
            playIfAllowed()
        }

        override fun onSeekTo(pos: Long) {
            Log.log(this, "")
            super.onSeekTo(pos)
            // With offset progress the requested position is taken back from the current one
            seekTo(
                ((currentState as? PlayerControllerState.PlaybackState)?.playback?.progress
                        as? EventProgressState.OffsetProgressState)?.position?.let { position ->
                    pos.toInt().let { realPosition -> position - realPosition }
                } ?: pos.toInt()
            )
        }

        override fun onSkipToNext() {
            Log.log(this, "onSkipToNext")
            super.onSkipToNext()
            skipToNext()
        }
    }

    /**
     * Builds the action bitmask. For example, a non-empty playlist, STATE_PLAYING and a seekable
     * stream give PLAY_PAUSE | SKIP_TO_PREVIOUS | SKIP_TO_NEXT | PAUSE | SEEK_TO; PLAY replaces
     * PAUSE in every non-playing state.
     */
    private fun getAvailableActions(
        playlistItems: List<*>,
        stateCode: Int,
        isSeekable: Boolean
    ): Long {
        var playbackActions = 0L
        playbackActions = playbackActions or PlaybackStateCompat.ACTION_PLAY_PAUSE
        if (playlistItems.isNotEmpty())
            playbackActions = playbackActions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT

        playbackActions = if (stateCode == PlaybackStateCompat.STATE_PLAYING) {
            playbackActions or PlaybackStateCompat.ACTION_PAUSE
        } else {
            playbackActions or PlaybackStateCompat.ACTION_PLAY
        }

        playbackActions = if (isSeekable) {
            playbackActions or PlaybackStateCompat.ACTION_SEEK_TO
        } else {
            playbackActions
        }
        return playbackActions
    }

    /**
     * Returns the value used as the metadata duration: duration for position progress, position
     * for offset progress, and -1 when the state is not a PlaybackState or has no progress.
     */
    private fun getPosition(state: PlayerControllerState): Long {
        return when (val progressState = (state as? PlayerControllerState.PlaybackState)?.playback?.progress) {
            is EventProgressState.PositionProgressState -> progressState.duration
            is EventProgressState.OffsetProgressState -> progressState.position
            else -> null
        }?.toLong() ?: -1
    }

    /**
     * Position reported to the session. With offset progress it is position minus offset, so 500
     * and 200 give 300; it is -1 without progress.
     */
    private fun getProgress(progress: EventProgressState?): Int {
        return when (progress) {
            is EventProgressState.OffsetProgressState -> progress.position - progress.offset
            is EventProgressState.PositionProgressState -> progress.position
            else -> -1
        }
    }

    /**
     * A missing playerContentState gives STATE_NONE whatever the state type is. Idle states report
     * ERROR when blocked, STOPPED when PlayerSession.shouldPauseOnFocusLoss is set, and NONE
     * otherwise.
     */
    private fun getPlaybackStateCode(state: PlayerControllerState) =
        if (state.contentWithAvailability.playerContentState == null) {
            PlaybackStateCompat.STATE_NONE
        } else when (state) {
            is PlayerControllerState.LoadingState -> PlaybackStateCompat.STATE_BUFFERING
            is PlayerControllerState.PlaybackState -> if (state.playback.isPlaying) {
                PlaybackStateCompat.STATE_PLAYING
            } else {
                PlaybackStateCompat.STATE_PAUSED
            }

            is PlayerControllerState.IdleState -> when {
                state.blockingType != null -> PlaybackStateCompat.STATE_ERROR
                PlayerSession.shouldPauseOnFocusLoss.value -> PlaybackStateCompat.STATE_STOPPED
                else -> PlaybackStateCompat.STATE_NONE
            }

            is PlayerControllerState.AdvertisingState -> PlaybackStateCompat.STATE_BUFFERING
        }

    /**
     * The logo image is preferred over the preview. The URL is requested at 144×144, and an empty
     * string stands in for a missing title or subtitle.
     */
    private fun buildMetadata(content: PlayableContent): MediaMetadataCompat.Builder {
        return MediaMetadataUtils.createMetadata(
            id = content.id,
            title = content.title ?: "",
            subtitle = content.subtitle ?: "",
            imageUrl = (content.logo.getImage(true) ?: content.preview)?.getImageUrl(
                144,
                144,
                androidx.compose.ui.layout.c_2.a.a()
            ),
            clicks = 1,
            likes = 1
        )
    }

    /**
     * Must run before currentState is replaced, because it compares the new state with the
     * previous one.
     */
    private fun updateMetadata(state: PlayerControllerState) {
        val currentPosition = getPosition(state)
        val lastPosition = currentState?.let { getPosition(it) } ?: -1L

        // Metadata is rebuilt only when the duration or the content changed; otherwise the early
        // return skips setMetadata. Missing content info yields null metadata.
        val metadata = if (currentPosition != lastPosition
            || currentState?.contentWithAvailability != state.contentWithAvailability
        ) {
            state.contentWithAvailability.contentInfo
                ?.content
                ?.let { buildMetadata(it) }
                ?.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getPosition(state))
                ?.build()
        } else return

        // The metadata can be null here, in which case null is passed to setMetadata.
        mediaSession.setMetadata(metadata)
    }

    /**
     * Token that clients use to build a controller for this session.
     */
    val sessionToken2: MediaSessionCompat.Token
        get() = mediaSession.sessionToken

    fun release() {
        audioFocusHelper.unregisterAudioFocusListener()
        mediaSession.release()
    }

    /**
     * Applies one player state: it updates audio focus, then metadata, then publishes the playback
     * state. Only a PlaybackState counts as local playback, and only when its player type is not
     * Chromecast.
     */
    fun applyPlayerState(playerControllerState: PlayerControllerState) {
        val currentPlaybackState = playerControllerState as? PlayerControllerState.PlaybackState

        val progress = currentPlaybackState?.playback?.progress

        val isPlaying = currentPlaybackState?.playback?.isPlaying

        audioFocusHelper.setLocalPlayback(
            currentPlaybackState != null &&
                    currentPlaybackState.playerType != PlayerControllerState.PlayerType.Chromecast
        )
        // isPlaying is null for any state other than PlaybackState.
        audioFocusHelper.setPlaying(isPlaying)

        updateMetadata(playerControllerState)
        val stateCode = getPlaybackStateCode(playerControllerState)
        val playlistItems = playerControllerState.relatedContentPlaylist.items
        val availableActions = getAvailableActions(
            playlistItems,
            stateCode,
            progress?.isSeekable ?: false
        )
        val builder = PlaybackStateCompat.Builder()
            .setActions(availableActions)
        // The playback speed is 0 only for STATE_PAUSED; buffering, stopped and error states still
        // report 1.
        builder.setState(stateCode, getProgress(progress).toLong(), if (stateCode == PlaybackStateCompat.STATE_PAUSED) {
            0F
        } else {
            1F
        })
        val wasActive = mediaSession.isActive
        // The session stays active only while in a PlaybackState. Audio focus is abandoned only on
        // the step from active to inactive, so repeated inactive states do not abandon it again.
        mediaSession.isActive = playerControllerState is PlayerControllerState.PlaybackState
        if (wasActive && !mediaSession.isActive)
            audioFocusHelper.abandonAudioFocus()
        // Stored before the playback state is published, so that a seek request handled afterwards
        // sees this state's progress.
        currentState = playerControllerState
        mediaSession.setPlaybackState(builder.build())
    }
}
