package by.a1.mediaplayer.controller

import android.content.Context
import android.content.Intent
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import by.a1.mediaplayer.analytics.ConvivaMedia3Tracker
import by.a1.mediaplayer.analytics.PlayerEventListener
import by.a1.mediaplayer.session.MediaPlayerService
import by.a1.mediaplayer.state.MediaPlayerState
import by.a1.mediaplayer.utils.MediaPlayerUtils
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Thin front over MediaPlayerController: forwards its state to registered listeners and routes
 * stream loading, ABR and service calls.
 */
@UnstableApi
class MediaPlayerFacade {

    /**
     * Set and cleared only inside the synchronized init and release, so the controller is
     * initialized at most once per release cycle.
     */
    @Volatile private var initialized: Boolean = false

    /** Delegate for all player operations. */
    private val controller = MediaPlayerController()
    /** Scope for the state forwarding and [PseudoAbrController]. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Lazy [PseudoAbrController]. */
    private val abrController: PseudoAbrController by lazy(LazyThreadSafetyMode.NONE) {
        // Not thread-safe lazy. It captures appContext as it is at first access, so if stop or
        // playStream run before init, it receives null.
        PseudoAbrController(scope, this, appContext)
    }

    /**
     * Updated on every init call, even when the controller is already initialized.
     */
    @Volatile private var appContext: Context? = null

    /** Timestamp of playStream() — for startup latency metric. */
    @Volatile private var playStartTime: Long = 0L
    /**
     * Together with playStartTime > 0 (zero until the first playStream), this keeps the startup
     * report to once per stream.
     */
    @Volatile private var startupReported = false

    /** State flow — owned by controller. */
    private val stateFlow: StateFlow<MediaPlayerState> = controller.state

    /** Consumer callbacks. */
    private val listeners = CopyOnWriteArrayList<PlayerEventListener>()

    /**
     * Incremented on every [playStream]; the service tracking callback only fires if the
     * captured value still matches.
     */
    private val playCounter = AtomicLong()

    /**
     * Collected on Dispatchers.Default, so every listener callback below runs on a background
     * thread.
     */
    init {
        // Forward state changes to consumer callbacks.
        controller.state.onEach { state ->
            // State-based startup detection: first state with real video dimensions = playback confirmed.
            if (state.videoWidth > 0 && !startupReported && playStartTime > 0) {
                startupReported = true
                // Example: playStream at 1000 ms and the first state with width at 1800 ms gives
                // 800 ms.
                val elapsed = System.currentTimeMillis() - playStartTime
                listeners.forEach { it.onFirstFrameRendered(elapsed) }
            }
            // Forward errors to consumer callbacks
            state.error?.let { error -> listeners.forEach { it.onError(error) } }
            if (state.playbackState == Player.STATE_ENDED) listeners.forEach { it.onPlaybackEnded() }
            if (state.playbackState == Player.STATE_READY && !state.isPlaying) listeners.forEach { it.onReady() }
            // Forward tracks to consumer callbacks
            state.tracks?.takeIf { !it.isEmpty }
                ?.let { tracks -> listeners.forEach { it.onTracksChanged(tracks) } }
        }.launchIn(scope)
    }

    /** Current state flow. */
    val state: StateFlow<MediaPlayerState> get() = stateFlow

    // ── Bootstrap ──

    @Synchronized
    fun initialize(context: Context) {
        val applicationContext = context.applicationContext
        appContext = applicationContext
        // A repeated init only refreshes appContext and never re-initializes the controller.
        if (initialized) return
        // Throws if the given context returns no application context.
        controller.connect(applicationContext!!)
        initialized = true
    }

    // ── Listeners ──

    fun addListener(listener: PlayerEventListener) { listeners.add(listener) }
    fun removeListener(listener: PlayerEventListener) { listeners.remove(listener) }

    /** Register a handler used by the controller to recover playback authorization. See [PlayerAuthRecoveryHandler]. */
    fun setAuthRecoveryHandler(handler: PlayerAuthRecoveryHandler?) {
        controller.setAuthRecoveryHandler(handler)
    }

    /** Release the controller if it was initialized. */
    @Synchronized
    fun release() {
        // After release, a later init initializes the controller again.
        if (initialized) {
            controller.release()
            initialized = false
        }
    }

    fun setVolume(volume: Float) { controller.setVolume(volume) }

    // ── ExoPlayer accessor ──

    val player get() = controller.getActivePlayer()

    // ── Playback operations ──
    fun play() = controller.play()
    fun togglePlayPause() = controller.togglePlayPause()
    fun skipToNext() = controller.skipToNext()
    fun skipToPrevious() = controller.skipToPrevious()
    fun updatePosition() = controller.updatePosition()
    fun playMedia(mediaItem: MediaItem, playWhenReady: Boolean = true) =
        controller.setMediaItem(mediaItem, playWhenReady) {}
    fun playMediaList(mediaItems: List<MediaItem>, playWhenReady: Boolean) =
        controller.setMediaItems(mediaItems, playWhenReady)
    fun clearPlaylist() = controller.clearPlaylist()
    fun setVideoQualityByHeight(height: Int?) = controller.applyMaxVideoHeight(height)
    fun pause() = controller.pause()
    fun clearPlayback() = controller.stop()

    fun suspendPlayback() = controller.pausePlayback()

    fun resumePlayback() = controller.play()
    fun seekTo(position: Long) = controller.seekTo(position)
    fun seekForward() = controller.seekForward()
    fun seekBack() = controller.seekBack()
    fun setPlaybackSpeed(speed: Float) = controller.setPlaybackSpeed(speed)
    fun seekToDefaultPosition() = controller.seekToDefaultPosition()
    fun seekToLiveEdge() = controller.seekToLiveEdge()
    fun retryPlayback() = controller.retryPlayback()

    /** Stop ABR tracking and the controller. */
    fun stop() {
        // ABR tracking is stopped before the controller it observes.
        abrController.stop()
        controller.stop()
    }

    /** Load and play a stream. */
    fun playStream(mediaPlayerStreamData: MediaPlayerStreamData) {
        // ABR is reset even when the not-connected check below returns early.
        abrController.reset()
        if (!controller.state.value.isConnected) {
            SentryLogcatAdapter.w("MediaPlayerFacade", "MediaPlayer not ready, cannot play stream")
            return
        }

        // Record startup timing for the metric
        playStartTime = System.currentTimeMillis()
        // Cleared so the next state with a video width reports startup for this stream.
        startupReported = false

        // Example: stream A gets id 1, then stream B gets 2. When A's callback runs, the counter
        // reads 2, so A is not tracked.
        val playId = playCounter.incrementAndGet()
        // Sent before the new item is built and handed to the controller.
        notifyPlaybackEnded()

        val metadata = ConvivaMedia3Tracker.createPlaybackBundle(
            appName = mediaPlayerStreamData.appName,
            isLive = mediaPlayerStreamData.isLive,
            viewerId = mediaPlayerStreamData.viewerId,
            contentType = mediaPlayerStreamData.contentType,
            categoryType = mediaPlayerStreamData.contentType,
            streamData = mediaPlayerStreamData.additionalData,
            buildNumber = mediaPlayerStreamData.buildNumber
        )
        val mediaItem = MediaPlayerUtils.buildMediaItem(
            url = mediaPlayerStreamData.url,
            drmScheme = mediaPlayerStreamData.drmType,
            drmLicenseUrl = mediaPlayerStreamData.licenseServer,
            mediaId = mediaPlayerStreamData.mediaId,
            title = mediaPlayerStreamData.additionalData?.name,
            extras = metadata,
            isLive = mediaPlayerStreamData.isLive
        )
        // The item is tracked by the service only when the request wasn't cancelled
        // and is still the latest one.
        controller.setMediaItem(mediaItem, mediaPlayerStreamData.playWhenReady) { applied ->
            if (!applied || playId != playCounter.get()) return@setMediaItem
            MediaPlayerService.trackMediaItem(mediaItem)
        }
    }

    fun resetTrackSelection() = controller.setVideoQualityAuto()

    // ── Track selection ──
    fun selectLanguage(lang: String?) = controller.setSubtitleLanguage(lang)
    fun selectAudioTrack(groupId: String, trackNumber: Int, displayName: String?) = controller.setAudioTrack(groupId, trackNumber, displayName)
    fun selectTextTrack(groupId: String, trackNumber: Int, displayName: String?) = controller.setSubtitleTrack(groupId, trackNumber, displayName)

    // ── ABR ──
    fun setBitrate(kbps: Int) = controller.setVideoQualityByBitrate(kbps * 1000, false)
    fun setBitrateLimit(kbps: Int?) {
        MediaPlayerService.getPlayerManager()?.setMaxVideoHeight(kbps)
        controller.applyMaxVideoHeight(kbps)
    }
    fun setQualityLimit(kbps: Int?) = controller.setVideoQualityByBitrate(kbps?.times(1000))
    fun prepare() = controller.prepare()

    fun reset() = controller.stop()

    /**
     * Snapshot of the current state value, not a subscription.
     */
    val isReady: Boolean get() = controller.state.value.isReady

    val isPlaying: Boolean get() = stateFlow.value.isPlaying

    // ── Session (forwarded to MediaPlayerService) ──

    /** Hands the activity to open from the session and its notification to [MediaPlayerService]. */
    fun updateSessionLaunchIntent(launchIntent: Intent?) {
        val context = appContext ?: return
        context.startService(
            Intent(context, MediaPlayerService::class.java)
                .setAction(MediaPlayerService.ACTION_UPDATE_LAUNCH_INTENT)
                .putExtra(MediaPlayerService.EXTRA_LAUNCH_INTENT, launchIntent)
        )
    }

    fun reinitVideoRenderer() {
        MediaPlayerService.getPlayerManager()?.scheduleVideoRendererReinit()
    }

    /** Send the playback-ended action to [MediaPlayerService] unless the service reports it is running. */
    fun notifyPlaybackEnded() {
        val context = appContext
        // No-op before init, when appContext is still null, and while the service reports it is
        // running.
        if (context == null || MediaPlayerService.notifyPlaybackEnded()) return
        context.startService(
            Intent(context, MediaPlayerService::class.java)
                .setAction("by.a1.mediaplayer.action.CONVIVA_PLAYBACK_ENDED")
        )
    }

}
