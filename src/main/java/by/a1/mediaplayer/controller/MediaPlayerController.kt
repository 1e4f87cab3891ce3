/*
 * Connects to MediaPlayerService through a Media3 MediaController and forwards commands to it. The
 * controller is built on a private HandlerThread looper, so its callbacks and most of this class's
 * work run on that one thread. Public commands go through runOnPlayerThread. The player listener
 * copies each callback into a StateFlow of MediaPlayerState, drives a one-second polling loop and
 * sorts errors into four paths: a live-window reset, a single auth recovery in a coroutine whose
 * result is dropped if newer work started, a reconnect with backoff, and a video-track fallback.
 * Calls do nothing until connect has delivered a connected controller. release tears everything
 * down and blocks the caller until it is done.
 */
package by.a1.mediaplayer.controller

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionToken
import by.a1.mediaplayer.player.PlatformType
import by.a1.mediaplayer.player.SmartTrackSelector
import by.a1.mediaplayer.session.MediaPlayerService
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.mediaplayer.utils.MediaPlayerUtils
import com.google.common.util.concurrent.ListenableFuture
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Most mutable fields are read and written only on playbackThread, through runOnPlayerThread,
 * handler posts or listener callbacks. connect runs on the caller's thread under the instance lock
 * and hands its result back to playbackThread.
 */
@OptIn(UnstableApi::class)
class MediaPlayerController {
    /**
     * The thread starts as soon as the object is built. Its looper is also passed to
     * MediaController.Builder as the application looper, so every Player.Listener callback arrives
     * on this thread.
     */
    private val playbackThread = HandlerThread("MediaPlayer").apply { start() }
    /**
     * Every delayed or cross-thread step goes through this one handler: polling ticks, reconnect
     * attempts, auth recovery results and the connect result.
     */
    private val handler = Handler(playbackThread.looper)
    /**
     * A single shared instance, so scheduleReconnect, retryPlayback and release can cancel a
     * pending reconnect with removeCallbacks before scheduling another.
     */
    private val stallRunnable = Runnable { onStall() }
    /**
     * With SupervisorJob, a failing auth recovery job does not cancel the scope for later jobs.
     * The IO dispatcher runs recover() off the playback thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Set while a connection is pending and kept after it succeeds. connect uses it to refuse a
     * second connection, and only a failed connection or release clears it.
     */
    private val connectingFuture = AtomicReference<ListenableFuture<MediaController>?>(null)
    private val autoExceeds = AutoExceedsController()
    private val stateFlow = MutableStateFlow(MediaPlayerState())
    /**
     * Collectors get a read-only view. Every write goes through updateState on the playback
     * thread.
     */
    val state: StateFlow<MediaPlayerState> = stateFlow.asStateFlow()
    /**
     * Each tick posts itself again, so the loop keeps going until pollTick returns early or
     * stopPolling removes the pending tick.
     */
    private val pollRunnable: Runnable = Runnable { pollTick() }

    private var context: Context? = null
    private var mediaController: MediaController? = null
    /**
     * Counts consecutive network reconnect attempts and picks the backoff delay. It is reset to 0
     * on STATE_READY, in retryPlayback and in release.
     */
    private var errorRetryCount: Int = 0

    @Volatile
    private var authRecoveryHandler: PlayerAuthRecoveryHandler? = null
    /**
     * Allows at most one auth recovery until the counter is reset. It is reset by STATE_READY, by
     * applyMediaItem loading a new item and by release.
     */
    private var authAttempts = 0
    private var authJob: Job? = null
    /**
     * Each call to stopPollingAndCancel increases this value. An auth recovery captures it at
     * launch and throws away its result if the value has changed in the meantime.
     */
    private var generation: Long = 0L

    /**
     * Holds the mediaKeyOf key of the last item loaded by applyMediaItem. Setting items by any
     * other path clears it, so a later setMediaItem with the same key reloads the item instead of
     * skipping it.
     */
    private var currentMediaUrl: String? = null
    /**
     * Grows by one on every playback-state callback. This lets collectors tell two identical
     * states in a row apart, such as BUFFERING followed by BUFFERING.
     */
    private var playbackEventCounter: Long = 0L

    // Track selection limits in place before a maximum video height was applied
    private var savedMaxVideoWidth: Int? = null
    /**
     * All three are filled on the first non-null applyMaxVideoHeight and cleared together when it
     * gets null. A non-null width therefore means a height cap is active.
     */
    private var savedMaxVideoHeight: Int? = null
    private var savedMaxVideoBitrate: Int? = null

    /**
     * Reads the value and then writes it, which is not atomic. Each call in this class runs on the
     * playback thread, so no update is lost.
     */
    private fun updateState(transform: MediaPlayerState.() -> MediaPlayerState) {
        stateFlow.value = stateFlow.value.transform()
    }

    // Runs the block directly on the controller's looper thread, otherwise posts it there.
    private inline fun runOnPlayerThread(crossinline block: () -> Unit) {
        // Already on the looper, the block runs at once and in step with the caller. From any
        // other thread it is queued behind work already posted to the handler.
        if (Looper.myLooper() == playbackThread.looper) {
            block()
        } else {
            handler.post { block() }
        }
    }

    /**
     * Added to the controller once it connects and removed in release. Every callback runs on the
     * playback looper.
     */
    private val playerListener = object : Player.Listener {

        // A paused live item keeps polling so that position and duration keep following the moving
        // live window.
        override fun onIsPlayingChanged(inPlaying: Boolean) {
            updateState { copy(isPlaying = inPlaying) }
            // When not playing, polling still continues while isCurrentMediaItemLive() returns true.
            if (inPlaying || mediaController?.isCurrentMediaItemLive == true) {
                startPolling()
            } else {
                stopPolling()
            }
        }

        // The callback supplies only the item, so the index and count are read from the
        // controller. Both fall back to -1 and 0 when it is null.
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            updateState {
                copy(
                    currentMediaItem = mediaItem,
                    currentMediaItemIndex = mediaController?.currentMediaItemIndex ?: -1,
                    mediaItemCount = mediaController?.mediaItemCount ?: 0
                )
            }
        }

        override fun onPlaybackParametersChanged(params: PlaybackParameters) {
            updateState { copy(playbackSpeed = params.speed) }
        }

        // Any state other than IDLE clears the stored error. For example, IDLE after a failure
        // keeps the message, and BUFFERING on a retry removes it.
        override fun onPlaybackStateChanged(playbackState: Int) {
            // An idle player keeps its last error so that it stays visible.
            val isIdle = playbackState == Player.STATE_IDLE
            updateState {
                val mediaId = mediaController?.currentMediaItem?.mediaId
                // The counter is increased inside the transform. updateState runs the transform
                // exactly once, so each callback gets its own event id.
                playbackEventCounter++
                copy(
                    isPlaying = mediaController?.isPlaying == true,
                    playbackState = playbackState,
                    playbackStateMediaId = mediaId,
                    playbackStateEventId = playbackEventCounter,
                    error = if (isIdle) error else null,
                    errorCode = if (isIdle) errorCode else null,
                    errorHttpStatus = if (isIdle) errorHttpStatus else null,
                )
            }
            updatePollingState()

            // On READY the decoder-failure flag is cleared and both retry counters reset. The next
            // network failure then starts again at a 2 s delay, and a new auth recovery is
            // allowed.
            if (playbackState == Player.STATE_READY) {
                updateState { copy(isDecoderInitFailed = false) }
                errorRetryCount = 0
                authAttempts = 0
            }
            // In any non-ready state polling stops, even for a live item. It restarts only once
            // the player is READY and the state says it is playing.
            if (playbackState != Player.STATE_READY) stopPolling()
            else if (stateFlow.value.isPlaying) startPolling()
            // Each state change also lets the auto-quality logic look at the current tracks again.
            updateMediaMetadata()
        }

        // Errors are handled in a fixed order: behind-live-window first, then auth recovery, then
        // network failures, and only then is the error shown. Each earlier branch that handles the
        // error returns before the later ones.
        override fun onPlayerError(error: PlaybackException) {
            val httpCode = (error.cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode
            SentryLogcatAdapter.w(
                "PlayerAuthRecovery",
                "onPlayerError code=${error.errorCodeName} cause=${error.cause?.javaClass?.name} " +
                        "http=$httpCode handler=${authRecoveryHandler != null} attempts=$authAttempts"
            )
            // This error never reaches the state. The player jumps back to the live default
            // position instead.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                recoverBehindLiveWindow()
                return
            }

            // Decoder failures (4006: decoding resources reclaimed) may be recovered by another video track.
            val isIoAuth = error.errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED ||
                    error.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED ||
                    error.errorCode == PlaybackException.ERROR_CODE_DECODING_RESOURCES_RECLAIMED

            // The message falls back to "Playback error" and gets ": " plus the cause's message
            // when that is not blank. For example, a null message with a cause "timeout" gives
            // "Playback error: timeout".
            val errorDetail = buildString {
                append(error.message ?: "Playback error")
                error.cause?.message?.takeIf { it.isNotBlank() }?.let { causeMessage ->
                    append(": ")
                    append(causeMessage)
                }
            }

            // Returns true only when a recovery was actually launched. The error is then kept out
            // of the state until the recovery finishes.
            if (tryScheduleAuthRecovery(error)) return

            // Network connection failure: clear the error and retry with backoff
            if (isConnectionFailure(error)) {
                updateState {
                    copy(error = null, errorCode = null, errorHttpStatus = null, isDecoderInitFailed = false)
                }
                scheduleReconnect(error)
                return
            }

            // Any remaining error is published. errorHttpStatus is null unless the cause is an
            // InvalidResponseCodeException.
            updateState {
                copy(
                    error = errorDetail,
                    errorCode = error.errorCode,
                    errorHttpStatus = httpStatusOf(error),
                    isDecoderInitFailed = isIoAuth
                )
            }
            // The video-track fallback is tried only for the three decoder error codes.
            if (isIoAuth) logVideoFallback(error)
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            updateState { copy(repeatMode = repeatMode) }
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            updateState { copy(shuffleModeEnabled = shuffleModeEnabled) }
        }

        // The item count comes from the new timeline's windowCount, not from the controller's
        // count.
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            updateState {
                copy(
                    currentMediaItemIndex = mediaController?.currentMediaItemIndex ?: -1,
                    mediaItemCount = timeline.windowCount
                )
            }
        }

        // The tracks go into the state before the auto-quality logic reads that state.
        override fun onTracksChanged(tracks: Tracks) {
            updateState { copy(tracks = tracks) }
            updateMediaMetadata(tracks)
            super.onTracksChanged(tracks)
        }

        // Rotation is always stored as 0, whatever the VideoSize reports.
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            updateState {
                copy(
                    videoWidth = videoSize.width,
                    videoHeight = videoSize.height,
                    videoRotationDegrees = 0,
                    videoPixelWidthHeightRatio = videoSize.pixelWidthHeightRatio
                )
            }
            updateMediaMetadata()
        }

        // Seeks and item changes update the position at once, without waiting for the next polling
        // tick.
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            updatePollingState()
        }
    }

    // Reconnect attempt after a network failure: prepares again if the player went idle.
    private fun onStall() {
        // Does nothing when the controller is gone or the player has left IDLE by itself since the
        // reconnect was scheduled.
        val controller = mediaController?.takeIf { it.isConnected } ?: return
        if (controller.playbackState == Player.STATE_IDLE) {
            updateState {
                copy(error = null, errorCode = null, errorHttpStatus = null, isDecoderInitFailed = false)
            }
            // prepare() brings the player out of IDLE. play() is called only if the user still
            // wanted playback.
            controller.prepare()
            if (controller.playWhenReady) controller.play()
        }
    }

    /**
     * Returning without posting again ends the loop. Only startPolling can start it again.
     */
    private fun pollTick() {
        if (!stateFlow.value.isConnected) return

        val isPlaying = stateFlow.value.isPlaying
        // Polling stops when paused, except for live items.
        if (!isPlaying && mediaController?.isCurrentMediaItemLive != true) return

        // 1) position/duration → state
        updatePollingState()

        // 2) auto quality evaluation while playing
        if (isPlaying) {
            updateMediaMetadata()
        }

        // Schedules the next tick one second later, the same interval startPolling uses.
        handler.postDelayed(pollRunnable, 1000L)
    }

    private fun stopPolling() {
        handler.removeCallbacks(pollRunnable)
    }

    /**
     * Removing first leaves at most one tick pending, so calling this on every callback does not
     * speed up the loop. It does nothing while disconnected.
     */
    private fun startPolling() {
        if (!stateFlow.value.isConnected) return
        handler.removeCallbacks(pollRunnable)
        handler.postDelayed(pollRunnable, 1000L)
    }

    /**
     * Leaves pollRunnable alone. It increases generation, so the result of any auth recovery in
     * flight is thrown away, and cancels authJob.
     */
    private fun stopPollingAndCancel() {
        generation++
        authJob?.cancel()
        authJob = null
    }

    /**
     * Passing null turns auth recovery off. tryScheduleAuthRecovery then returns false, and the
     * 401 or 403 is shown as an error.
     */
    fun setAuthRecoveryHandler(recoveryHandler: PlayerAuthRecoveryHandler?) {
        authRecoveryHandler = recoveryHandler
    }

    // On HTTP 401/403 fetches fresh stream data once and restores position and play state.
    private fun tryScheduleAuthRecovery(e: PlaybackException): Boolean {
        if (!isAuthFailure(e)) return false
        val recoveryHandler = authRecoveryHandler
        if (recoveryHandler == null) {
            SentryLogcatAdapter.w("PlayerAuthRecovery", "skip: no handler")
            return false
        }
        // Only one attempt is allowed. A second 401 or 403 before READY is shown as an error.
        val attempts = authAttempts
        if (attempts >= 1) {
            SentryLogcatAdapter.w("PlayerAuthRecovery", "skip: attempts exhausted ($attempts)")
            return false
        }

        // The position and playWhenReady are captured now, before anything can change them, so
        // applyStreamData can restore them. Without a controller the fallbacks are 0 and true.
        val savedPosition = mediaController?.currentPosition ?: 0L
        val savedShouldPlay = mediaController?.playWhenReady ?: true

        // The counter goes up before launching. A new auth failure during recovery is therefore
        // not handled twice.
        authAttempts++
        updateState {
            copy(error = null, errorCode = null, errorHttpStatus = null, isDecoderInitFailed = false)
        }

        // generation is increased before being captured, so the new job's gen matches only until
        // the next media change or recovery.
        stopPollingAndCancel()
        val gen = generation

        Log.i(
            "PlayerAuthRecovery",
            "scheduled gen=$gen http=${(e.cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode}"
        )

        authJob = scope.launch {
            // A timeout gives null. A timeout and a null result both end in the error branch
            // below.
            val fresh = withTimeoutOrNull(10_000L) { recoveryHandler.recover() }
            // The result is handled on the playback thread, where generation, the controller and
            // the state are always touched.
            handler.post {
                // A load, clear or release that happened during recovery changed generation, so
                // this result is ignored.
                if (gen != generation) {
                    Log.i("PlayerAuthRecovery", "dropped stale result gen=$gen current=$generation")
                    return@post
                }
                authJob = null
                Log.i("PlayerAuthRecovery", "result gen=$gen applied=${fresh != null}")
                if (fresh != null) {
                    applyStreamData(fresh, savedPosition, savedShouldPlay)
                    return@post
                }
                // The original failure's message, code and HTTP status are shown after all.
                updateState {
                    copy(
                        error = e.message ?: "Playback error",
                        errorCode = e.errorCode,
                        errorHttpStatus = httpStatusOf(e)
                    )
                }
            }
        }
        return true
    }

    /**
     * Only an InvalidResponseCodeException cause with status 401 or 403 counts. Any other cause
     * gives a null status and false.
     */
    private fun isAuthFailure(e: PlaybackException): Boolean =
        httpStatusOf(e) in AUTH_ERROR_CODES

    private fun httpStatusOf(e: PlaybackException): Int? =
        (e.cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode

    /**
     * Only connection failures and timeouts take the reconnect path. Other I/O errors are shown.
     */
    private fun isConnectionFailure(e: PlaybackException): Boolean =
        e.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                e.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT

    /**
     * Runs the teardown on the playback thread and blocks the caller until it ends. Pending
     * runnables are cancelled and the auth job is invalidated before the controller reference is
     * dropped. Setting isConnected to false also makes any stray pollTick or startPolling return
     * early.
     */
    fun release() {
        runOnPlayerThreadBlocking {
            stopPolling()
            handler.removeCallbacks(stallRunnable)
            errorRetryCount = 0
            stopPollingAndCancel()
            authAttempts = 0
            authRecoveryHandler = null
            mediaController?.removeListener(playerListener)
            // MediaController.releaseFuture releases the controller if the future has completed,
            // or cancels the future otherwise. This covers both a finished and a pending
            // connection.
            connectingFuture.getAndSet(null)?.let { MediaController.releaseFuture(it) }
            mediaController = null
            updateState { copy(isConnected = false, videoQualityManualOverride = false) }
            autoExceeds.reset()
            context = null
        }
    }

    /**
     * On the playback thread the block runs inline, since posting and then waiting on its own
     * looper would never return. From another thread an exception in the block is captured and
     * thrown again in the caller.
     */
    private fun <T> runOnPlayerThreadBlocking(block: () -> T): T {
        if (Looper.myLooper() == playbackThread.looper) {
            return block()
        }
        val latch = CountDownLatch(1)
        var result: T? = null
        var failure: Throwable? = null
        handler.post {
            try {
                result = block()
            } catch (t: Throwable) {
                failure = t
            } finally {
                latch.countDown()
            }
        }
        // Waits without a timeout until the posted block has run.
        latch.await()
        failure?.let { throw it }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * The counter is increased first, so the first failure uses attempt 1, which is a 2000 ms
     * delay. Removing first keeps only one reconnect pending.
     */
    private fun scheduleReconnect(error: PlaybackException) {
        val delay = reconnectDelayMs(++errorRetryCount)
        handler.removeCallbacks(stallRunnable)
        handler.postDelayed(stallRunnable, delay)
    }

    // Exponential backoff: 2s, 4s, 8s, 16s, then capped at 30s
    private fun reconnectDelayMs(attempt: Int): Long =
        ((1L shl (attempt - 1).coerceAtMost(4)) * 2000L).coerceAtMost(30000L)

    /**
     * After this error the player is idle. seekToDefaultPosition moves to the live default
     * position, and prepare() loads from there.
     */
    private fun recoverBehindLiveWindow() {
        val controller = mediaController?.takeIf { it.isConnected } ?: return
        updateState {
            copy(error = null, errorCode = null, errorHttpStatus = null, isDecoderInitFailed = false)
        }
        controller.seekToDefaultPosition()
        controller.prepare()
        if (controller.playWhenReady) controller.play()
    }

    // After a video decoder failure, forces the best other playable video track.
    private fun logVideoFallback(error: PlaybackException) {
        // Returns early when disconnected.
        val controller = mediaController?.takeIf { it.isConnected } ?: return
        val exoError = error as? ExoPlaybackException
        val rendererFormat = exoError?.rendererFormat
        // The fallback goes ahead when the renderer name contains "Video", or else when the
        // renderer format has a video/ MIME type. Anything else returns.
        val isVideoRenderer = exoError?.rendererName?.contains("Video", ignoreCase = true) == true
        if (!isVideoRenderer) {
            if (rendererFormat == null) return
            if (rendererFormat.sampleMimeType?.startsWith("video/") != true) return
        }

        val tracks = controller.currentTracks
        val parameters = controller.trackSelectionParameters
        // When no supported video track passes the current size and bitrate limits, nothing
        // changes.
        val candidate = findBestPlayableVideoFallback(tracks, rendererFormat, parameters) ?: return

        val builder = controller.trackSelectionParameters.buildUpon()
        // Other video overrides and forced-lowest-bitrate are cleared, so the one chosen track
        // override decides the selection.
        builder.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
        builder.setForceLowestBitrate(false)
        builder.setOverrideForType(TrackSelectionOverride(candidate.group, listOf(candidate.trackIndex)))
        setVideoRendererSelected(controller, builder.build())
        // Reported to autoExceeds as an override, while videoQualityManualOverride stays false.
        autoExceeds.clearReleaseState()
        updateState { copy(videoQualityManualOverride = false, isDecoderInitFailed = false) }
        // The error usually leaves the player idle, so it is prepared again with the new override
        // and resumed if it was meant to play.
        if (controller.playbackState == Player.STATE_IDLE) {
            controller.prepare()
            if (controller.playWhenReady) controller.play()
        }
    }

    /**
     * Called only from an auth recovery result. Returns early if the controller disconnected while
     * recover() ran.
     */
    private fun applyStreamData(data: MediaPlayerStreamData, position: Long, shouldPlay: Boolean) {
        val controller = mediaController?.takeIf { it.isConnected } ?: return
        val mediaItem = MediaPlayerUtils.buildMediaItem(
            url = data.url,
            drmScheme = data.drmType,
            drmLicenseUrl = data.licenseServer,
            mediaId = data.mediaId,
            title = data.additionalData?.name,
            isLive = data.isLive,
        )
        // Stopping before setMediaItem keeps the failed item's error from surviving into the new
        // one.
        controller.stop()
        resetPlaybackState()
        controller.setMediaItem(mediaItem)
        // Cleared so that a later setMediaItem with the same key is not treated as already loaded.
        currentMediaUrl = null

        controller.prepare()
        // The saved position is restored only for non-live items with a positive position. Live
        // items start at the default position.
        if (position > 0L && !data.isLive) controller.seekTo(position)
        if (shouldPlay) controller.play()
    }

    private fun resetPlaybackState() {
        updateState { copy(error = null, errorCode = null, errorHttpStatus = null) }
    }

    /**
     * Only checks that a controller exists, not that it is connected.
     */
    private fun updatePollingState() {
        val controller = mediaController ?: return
        updateState {
            copy(
                currentPosition = controller.currentPosition,
                duration = controller.duration,
                bufferedPosition = controller.bufferedPosition,
            )
        }
    }

    /**
     * Copies the whole snapshot after connecting and after clearPlaylist, where no listener
     * callbacks may report the change.
     */
    private fun syncStateFromController() {
        val controller = mediaController ?: return
        updateState {
            copy(
                isPlaying = controller.isPlaying,
                currentPosition = controller.currentPosition,
                duration = controller.duration,
                bufferedPosition = controller.bufferedPosition,
                currentMediaItem = controller.currentMediaItem,
                currentMediaItemIndex = controller.currentMediaItemIndex,
                mediaItemCount = controller.mediaItemCount,
                repeatMode = controller.repeatMode,
                shuffleModeEnabled = controller.shuffleModeEnabled,
                playbackSpeed = controller.playbackParameters.speed,
                playbackState = controller.playbackState,
            )
        }
    }

    // Lets the auto quality controller react to the current tracks.
    private fun updateMediaMetadata(currentTracks: Tracks? = mediaController?.currentTracks) {
        // Needs a connected controller, a PlayerManager from MediaPlayerService and non-null
        // tracks. Without any of them no auto-quality check happens.
        val controller = mediaController?.takeIf { it.isConnected } ?: return
        val manager = MediaPlayerService.getPlayerManager()
        if (manager != null && currentTracks != null) {
            // The callbacks lead back into setVideoQualityByBitrate with markManual false, or into
            // setAutoVideoQuality. On the playback thread both run inline during this call.
            autoExceeds.updateAutoQuality(
                controller,
                stateFlow.value,
                currentTracks,
                manager.platform,
                manager.bandwidthMeter.bitrateEstimate,
                { bitrate -> setVideoQualityByBitrate(bitrate, false) },
                { reason -> setAutoVideoQuality(false, reason) },
            )
        }
    }

    /**
     * Returns null while disconnected. On the SMARTPHONE platform it returns the manager's player
     * directly instead of the session controller.
     */
    fun getActivePlayer(): Player? {
        val controller = mediaController?.takeIf { it.isConnected } ?: return null
        val manager = MediaPlayerService.getPlayerManager()
        return if (manager != null && manager.platform == PlatformType.SMARTPHONE) manager.player else controller
    }

    /**
     * One video track, given by its group and its index inside that group, together with the
     * track's format.
     */
    data class VideoTrackCandidate(
        val group: TrackGroup,
        val trackIndex: Int,
        val format: Format
    )

    /**
     * The sort keys are, in order: bitrate below the failed bitrate, then greater height, then
     * greater bitrate. For example, with a failed bitrate of 3 Mbps and tracks of 720p at 2.5
     * Mbps, 1080p at 5 Mbps and 480p at 1 Mbps, the 720p track wins. With an unknown failed
     * bitrate every track passes the first key.
     */
    private fun findBestPlayableVideoFallback(
        tracks: Tracks,
        failedFormat: Format?,
        parameters: TrackSelectionParameters,
    ): VideoTrackCandidate? {
        val failedBitrate = failedFormat?.bitrate?.takeIf { it > 0 } ?: Int.MAX_VALUE
        /**
         * Only supported video groups and supported tracks within the current limits become
         * candidates.
         */
        return tracks.groups.asSequence()
            .filter { it.type == C.TRACK_TYPE_VIDEO && it.isSupported }
            .flatMap { group ->
                (0 until group.length).asSequence()
                    .filter { isPlayableVideoTrack(group, it, parameters) }
                    .map { VideoTrackCandidate(group.mediaTrackGroup, it, group.getTrackFormat(it)) }
            }
            .sortedWith(
                compareByDescending<VideoTrackCandidate> { it.format.bitrate < failedBitrate }
                    .thenByDescending { it.format.height }
                    .thenByDescending { it.format.bitrate }
            )
            .firstOrNull()
    }

    /**
     * A track must be supported by the device and pass the size and bitrate limits.
     */
    private fun isPlayableVideoTrack(
        group: Tracks.Group,
        trackIndex: Int,
        parameters: TrackSelectionParameters
    ): Boolean {
        if (!group.isTrackSupported(trackIndex)) return false
        return trackFormatOk(group.getTrackFormat(trackIndex), parameters)
    }

    /**
     * An unknown dimension or bitrate (0 or less) passes, and so does a limit of Int.MAX_VALUE.
     * For example, maxVideoHeight 720 rejects a 1080-high track but accepts one of unknown height.
     */
    private fun trackFormatOk(format: Format, qualities: TrackSelectionParameters): Boolean {
        if (format.width > 0 && qualities.maxVideoWidth != Int.MAX_VALUE && format.width > qualities.maxVideoWidth) return false
        if (format.height > 0 && qualities.maxVideoHeight != Int.MAX_VALUE && format.height > qualities.maxVideoHeight) return false
        if (format.bitrate > 0 && qualities.maxVideoBitrate != Int.MAX_VALUE && format.bitrate > qualities.maxVideoBitrate) return false
        return true
    }

    /**
     * Every track-parameter write in this class goes through here. Equal parameters are skipped,
     * which avoids setting the parameters again for no change.
     */
    private fun setVideoRendererSelected(controller: MediaController, qualities: TrackSelectionParameters) {
        if (controller.trackSelectionParameters == qualities) return
        controller.trackSelectionParameters = qualities
    }

    /**
     * Drops any manual audio choice, so a new item starts from the default audio selection.
     */
    private fun clearAudioOverrides(controller: MediaController) {
        val parameters = controller.trackSelectionParameters.buildUpon().clearOverridesOfType(C.TRACK_TYPE_AUDIO).build()
        setVideoRendererSelected(controller, parameters)
    }

    /**
     * A blank mediaId gives null, and such an item is never treated as already loaded. For
     * example, id "a" with no local configuration gives "a|".
     */
    private fun mediaKeyOf(item: MediaItem): String? {
        val mediaId = item.mediaId.takeIf { it.isNotBlank() } ?: return null
        val uri = item.localConfiguration?.uri?.toString()
        return mediaId + "|" + (uri ?: "")
    }

    // Returns false when the same item is already loaded.
    private fun applyMediaItem(controller: MediaController, item: MediaItem, playWhenReady: Boolean): Boolean {
        val key = mediaKeyOf(item)
        // The item is skipped only when the key matches and the controller still holds the same
        // mediaId. In that case the only action is to resume playback if asked.
        if (key != null && key == currentMediaUrl) {
            if (controller.currentMediaItem?.mediaId == item.mediaId) {
                if (playWhenReady && !controller.isPlaying) {
                    controller.play()
                }
                return false
            }
        }
        // Before the switch, auto quality is reset, audio overrides are cleared, any auth recovery
        // is invalidated and the attempt counter is reset, all ahead of stop(). prepare() is not
        // called here, because it is a separate public method.
        setAutoVideoQuality(false, "new_media")
        clearAudioOverrides(controller)
        stopPollingAndCancel()
        authAttempts = 0
        controller.stop()
        resetPlaybackState()
        controller.setMediaItem(item)
        if (key != null) {
            currentMediaUrl = key
        }
        if (playWhenReady) {
            controller.play()
        }
        return true
    }

    /**
     * The callback runs on the playback thread. It gets false when disconnected or when the item
     * was already loaded.
     */
    fun setMediaItem(item: MediaItem, playWhenReady: Boolean, onAppliedResult: (Boolean) -> Unit) {
        runOnPlayerThread {
            val controller = mediaController?.takeIf { it.isConnected }
            val applied = if (controller != null) applyMediaItem(controller, item, playWhenReady) else false
            onAppliedResult(applied)
        }
    }

    /**
     * Returns at once if a controller exists or a connection is pending. The application context
     * is kept, not the caller's context.
     */
    @Synchronized
    fun connect(context: Context) {
        if (mediaController != null || connectingFuture.get() != null) return
        this.context = context.applicationContext
        val componentName = ComponentName(context, MediaPlayerService::class.java)
        val token = SessionToken(context, componentName)
        val future = MediaController.Builder(context, token)
            .setApplicationLooper(playbackThread.looper)
            .buildAsync()
        // If another caller stored a future first, this one is released and theirs is kept.
        if (!connectingFuture.compareAndSet(null, future)) {
            MediaController.releaseFuture(future)
            return
        }
        // The listener fires on the main executor and then moves to the playback thread, so the
        // controller and the state are only set there.
        future.addListener({
            handler.post {
                try {
                    val controller = future.get()
                    controller.addListener(playerListener)
                    mediaController = controller
                    updateState { copy(isConnected = true) }
                    syncStateFromController()
                } catch (e: Exception) {
                    // A failed future is cleared, so connect can be called again. A successful one
                    // stays set until release.
                    connectingFuture.compareAndSet(future, null)
                    updateState {
                        copy(
                            isConnected = false,
                            error = e.message ?: "Connection failed",
                            errorCode = null,
                            errorHttpStatus = null
                        )
                    }
                }
            }
        }, ContextCompat.getMainExecutor(context))
    }

    /**
     * Does nothing while disconnected. pause() below skips that check.
     */
    fun pausePlayback() {
        runOnPlayerThread {
            mediaController?.takeIf { it.isConnected }?.pause()
        }
    }

    fun play() {
        runOnPlayerThread {
            val controller = mediaController?.takeIf { it.isConnected }
            if (controller != null && !controller.isPlaying) {
                controller.play()
            }
        }
    }

    fun prepare() {
        runOnPlayerThread {
            mediaController?.takeIf { it.isConnected }?.prepare()
        }
    }

    /**
     * Sends pause to any controller that is present, even one that is not connected.
     */
    fun pause() {
        runOnPlayerThread {
            mediaController?.pause()
        }
    }

    fun stop() {
        runOnPlayerThread {
            mediaController?.takeIf { it.isConnected }?.stop()
            resetPlaybackState()
        }
    }

    /**
     * A full stop, prepare and play. It also cancels any pending reconnect and resets the backoff,
     * so a later network failure starts at 2 s again.
     */
    fun retryPlayback() {
        runOnPlayerThread {
            val controller = mediaController?.takeIf { it.isConnected } ?: return@runOnPlayerThread
            updateState {
                copy(error = null, errorCode = null, errorHttpStatus = null, isDecoderInitFailed = false)
            }
            handler.removeCallbacks(stallRunnable)
            errorRetryCount = 0
            controller.stop()
            controller.prepare()
            controller.play()
        }
    }

    /**
     * Sent as a custom session command without a connection check. The action string has to match
     * one the session handles.
     */
    fun seekBack() {
        sendCustomCommand("SEEK_BACK")
    }

    fun seekForward() {
        sendCustomCommand("SEEK_FORWARD")
    }

    fun seekToDefaultPosition() {
        runOnPlayerThread {
            mediaController?.takeIf { it.isConnected }?.seekToDefaultPosition()
        }
    }

    /**
     * The pause decision follows the state flow, while the play decision checks the controller's
     * own isPlaying.
     */
    fun togglePlayPause() {
        runOnPlayerThread {
            val controller = mediaController?.takeIf { it.isConnected } ?: return@runOnPlayerThread
            if (stateFlow.value.isPlaying) {
                controller.pause()
            } else if (!controller.isPlaying) {
                controller.play()
            }
        }
    }

    /**
     * Unlike applyMediaItem, this does not reset authAttempts or track overrides.
     */
    fun setMediaItems(mediaItems: List<MediaItem>, startPlayback: Boolean) {
        runOnPlayerThread {
            val controller = mediaController?.takeIf { it.isConnected }
            if (controller != null) {
                // Stop and clear the error before setMediaItems(), so the previous item's state
                // and error do not carry over.
                stopPollingAndCancel()
                controller.stop()
                resetPlaybackState()
                currentMediaUrl = null
                controller.setMediaItems(mediaItems)
                if (startPlayback) {
                    controller.play()
                }
            } else {
                // Without a controller, the state is changed through MediaControllerNotReadyUpdate
                // instead.
                updateState(MediaControllerNotReadyUpdate)
            }
        }
    }

    /**
     * The state is reset and synced even when disconnected. In that case only the error is
     * cleared, unless a controller that is not connected still exists.
     */
    fun clearPlaylist() {
        runOnPlayerThread {
            stopPollingAndCancel()
            currentMediaUrl = null
            mediaController?.takeIf { it.isConnected }?.run {
                stop()
                clearMediaItems()
            }
            resetPlaybackState()
            // Copies the emptied playlist into the state.
            syncStateFromController()
        }
    }

    fun skipToNext() {
        runOnPlayerThread {
            mediaController?.takeIf { it.isConnected }?.seekToNext()
        }
    }

    fun skipToPrevious() {
        runOnPlayerThread {
            mediaController?.takeIf { it.isConnected }?.seekToPrevious()
        }
    }

    fun updatePosition() {
        runOnPlayerThread { updatePollingState() }
    }

    fun setVolume(volume: Float) {
        runOnPlayerThread {
            mediaController?.takeIf { it.isConnected }?.volume = volume
        }
    }

    fun seekTo(positionMs: Long) {
        runOnPlayerThread {
            mediaController?.takeIf { it.isConnected }?.seekTo(positionMs)
        }
    }

    // Jumps 12 seconds before the end of the window when isCurrentMediaItemLive() holds, otherwise to the default position.
    fun seekToLiveEdge() {
        // For a live item with a known duration, the seek goes 12000 ms before the end, never
        // below 0. A duration of 3,600,000 gives 3,588,000, and 5000 gives 0. An unknown duration
        // uses the default position.
        runOnPlayerThread {
            val controller = mediaController?.takeIf { it.isConnected } ?: return@runOnPlayerThread
            if (controller.isCurrentMediaItemLive) {
                val duration = controller.duration
                if (duration > 0L) {
                    controller.seekTo((duration - 12000L).coerceAtLeast(0L))
                    return@runOnPlayerThread
                }
            }
            controller.seekToDefaultPosition()
        }
    }

    /**
     * The result future is ignored, and no connection check is made.
     */
    fun sendCustomCommand(action: String) {
        runOnPlayerThread {
            mediaController?.sendCustomCommand(SessionCommand(action, Bundle.EMPTY), Bundle.EMPTY)
        }
    }

    fun setPlaybackSpeed(speed: Float) {
        runOnPlayerThread {
            mediaController?.setPlaybackSpeed(speed)
        }
    }

    /**
     * The pre-cap limits are saved only on the first cap and then reused. A 480 cap after a 720
     * cap is therefore computed from the original limits, so the caps do not stack. Null restores
     * the saved limits.
     */
    fun applyMaxVideoHeight(maxHeight: Int?) {
        runOnPlayerThread {
            val controller = mediaController?.takeIf { it.isConnected } ?: return@runOnPlayerThread
            val parameters = controller.trackSelectionParameters
            val builder = parameters.buildUpon()
            if (maxHeight != null) {
                // The check is on width only, because the three fields are always set together.
                if (savedMaxVideoWidth == null) {
                    savedMaxVideoWidth = parameters.maxVideoWidth
                    savedMaxVideoHeight = parameters.maxVideoHeight
                    savedMaxVideoBitrate = parameters.maxVideoBitrate
                }
                val maxWidth = SmartTrackSelector.calculateWidthForHeight(maxHeight)
                val maxBitrate = SmartTrackSelector.getMaxBitrateBpsForHeight(maxHeight)
                // Each limit is the smaller of the original one and the one derived from the
                // height. With an original unlimited height and maxHeight 720, the height limit
                // becomes 720.
                builder.setMaxVideoSize(
                    min(savedMaxVideoWidth ?: parameters.maxVideoWidth, maxWidth),
                    min(savedMaxVideoHeight ?: parameters.maxVideoHeight, maxHeight)
                )
                val currentMaxBitrate = savedMaxVideoBitrate ?: parameters.maxVideoBitrate
                // An unlimited original bitrate takes the derived bitrate as it is. Otherwise the
                // smaller of the two is used.
                builder.setMaxVideoBitrate(if (currentMaxBitrate != Int.MAX_VALUE) min(currentMaxBitrate, maxBitrate) else maxBitrate)
            } else {
                // Without saved values the current limits are written back unchanged.
                builder.setMaxVideoSize(
                    savedMaxVideoWidth ?: parameters.maxVideoWidth,
                    savedMaxVideoHeight ?: parameters.maxVideoHeight
                )
                builder.setMaxVideoBitrate(savedMaxVideoBitrate ?: parameters.maxVideoBitrate)
                savedMaxVideoWidth = null
                savedMaxVideoHeight = null
                savedMaxVideoBitrate = null
            }
            setVideoRendererSelected(controller, builder.build())
        }
    }

    /**
     * A group matches only if its id and type match and the index is in range and supported.
     * Otherwise the override is dropped and a preferred language is set instead.
     */
    private fun selectTrack(trackType: Int, groupId: String, trackIndex: Int, language: String?) {
        val controller = mediaController?.takeIf { it.isConnected } ?: return
        val builder = controller.trackSelectionParameters.buildUpon()
        builder.clearOverridesOfType(trackType)
        val group = controller.currentTracks.groups.firstOrNull {
            it.type == trackType && it.mediaTrackGroup.id == groupId &&
                    trackIndex >= 0 && trackIndex < it.length && it.isTrackSupported(trackIndex)
        }
        if (group != null) {
            builder.setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, listOf(trackIndex)))
        } else if (trackType == C.TRACK_TYPE_TEXT) {
            builder.setPreferredTextLanguage(language)
        } else {
            builder.setPreferredAudioLanguage(language)
        }
        setVideoRendererSelected(controller, builder.build())
    }

    fun setAudioTrack(groupId: String, trackIndex: Int, language: String?) {
        runOnPlayerThread {
            selectTrack(C.TRACK_TYPE_AUDIO, groupId, trackIndex, language)
        }
    }

    fun setSubtitleTrack(groupId: String, trackIndex: Int, language: String?) {
        runOnPlayerThread {
            selectTrack(C.TRACK_TYPE_TEXT, groupId, trackIndex, language)
        }
    }

    fun setSubtitleLanguage(language: String?) {
        runOnPlayerThread {
            val controller = mediaController?.takeIf { it.isConnected } ?: return@runOnPlayerThread
            val builder = controller.trackSelectionParameters.buildUpon()
            builder.clearOverridesOfType(C.TRACK_TYPE_TEXT)
            builder.setPreferredTextLanguage(language)
            setVideoRendererSelected(controller, builder.build())
        }
    }

    /**
     * autoExceeds is told before the connection check. The reason argument is not used in the
     * shown body.
     */
    private fun setAutoVideoQuality(constrained: Boolean, reason: String) {
        autoExceeds.onEnabledChanged(constrained)
        val controller = mediaController?.takeIf { it.isConnected } ?: return
        val builder = controller.trackSelectionParameters.buildUpon()
        builder.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
        builder.setForceLowestBitrate(constrained)
        val parameters = controller.trackSelectionParameters
        // Both branches clear video overrides and set forceLowestBitrate. When the parameters are
        // DefaultTrackSelector.Parameters, that subtype's own builder is used.
        val updated = if (parameters is DefaultTrackSelector.Parameters) {
            val defaultBuilder = parameters.buildUpon()
            defaultBuilder.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            defaultBuilder.setForceLowestBitrate(constrained)
            defaultBuilder.build()
        } else {
            builder.build()
        }
        setVideoRendererSelected(controller, updated)
    }

    /**
     * The manual flag is cleared before auto selection is restored, whether or not a controller is
     * connected.
     */
    fun setVideoQualityAuto() {
        runOnPlayerThread {
            updateState { copy(videoQualityManualOverride = false) }
            setAutoVideoQuality(false, "explicit_auto")
        }
    }

    // Selects the supported video track whose bitrate is closest to the requested one; null restores auto.
    fun setVideoQualityByBitrate(bitrate: Int?, markManual: Boolean = true) {
        // Picks the closest known bitrate, and a tie keeps the first track found. For a request of
        // 2,000,000 with tracks of 1,500,000, 2,800,000 and unknown, the distances are 500,000,
        // 800,000 and skipped, so the 1.5 M track is chosen.
        runOnPlayerThread {
            val controller = mediaController?.takeIf { it.isConnected } ?: return@runOnPlayerThread
            val tracks = controller.currentTracks
            val builder = controller.trackSelectionParameters.buildUpon()
            builder.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            builder.setForceLowestBitrate(false)
            if (bitrate == null) {
                setVideoRendererSelected(controller, builder.build())
                updateState { copy(videoQualityManualOverride = false) }
                return@runOnPlayerThread
            }
            var bestGroup: TrackGroup? = null
            var bestIndex = -1
            var bestDistance = Int.MAX_VALUE
            val videoGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO && it.isSupported }
            for (group in videoGroups) {
                val trackGroup = group.mediaTrackGroup
                for (index in 0 until group.length) {
                    if (!group.isTrackSupported(index)) continue
                    val trackBitrate = group.getTrackFormat(index).bitrate
                    // A track with an unknown bitrate gets the largest distance and is also
                    // excluded by the check below.
                    val distance = if (trackBitrate > 0) {
                        if (trackBitrate <= bitrate) bitrate - trackBitrate else trackBitrate - bitrate
                    } else {
                        Int.MAX_VALUE
                    }
                    if (trackBitrate > 0 && distance < bestDistance) {
                        bestGroup = trackGroup
                        bestIndex = index
                        bestDistance = distance
                    }
                }
            }
            val selectedGroup = bestGroup
            // When no track has a known bitrate no override is set, and the result matches auto
            // selection.
            if (selectedGroup != null && bestIndex >= 0) {
                builder.setOverrideForType(TrackSelectionOverride(selectedGroup, listOf(bestIndex)))
            }
            setVideoRendererSelected(controller, builder.build())
            // Calls from auto quality pass false, so they leave videoQualityManualOverride and
            // autoExceeds unchanged.
            if (markManual) {
                autoExceeds.clearReleaseState()
                updateState { copy(videoQualityManualOverride = selectedGroup != null && bestIndex >= 0) }
            }
        }
    }

    companion object {
        /**
         * HTTP statuses that lead to a single stream-data refresh instead of an error.
         */
        private val AUTH_ERROR_CODES = setOf(401, 403)
    }
}
