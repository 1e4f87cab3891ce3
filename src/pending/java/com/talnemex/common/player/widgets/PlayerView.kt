/*
 * PlayerView plays one stream on a surface that it manages through BaseSurfaceView. startPreview
 * or startStream records the URL, id, license server, seek position and looping, then asks for a
 * surface. When PlayerCallback reports the surface, startPlayIfReady builds a player through the
 * companion's createPlayer, binds it, and calls prepareAsync; the prepared listener starts
 * playback only if the view still wants it. The player lives in the companion object, so every
 * PlayerView instance shares it. Deactivation, network loss and surface destruction end playback
 * through stopPlayer and releasePlayer.
 */
package com.talnemex.common.player.widgets

import android.content.Context
import android.util.AttributeSet
import com.talnemex.common.R
import com.talnemex.common.content.stream.PreviewItem
import com.talnemex.connectivity.NetworkConnectionListener
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.PlaybackRequest
import com.talnemex.libmediaplayercommon.base.player.PlayerController
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter
import com.talnemex.libmediaplayercommon.base.player.SurfaceStateHost
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filter
import mediaplayer.MediaPlayerFactory
import java.util.concurrent.TimeUnit

class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSurfaceView(context, attrs, defStyleAttr) {
    /**
     * Gets lifecycle notifications; while it is null, every notification is skipped.
     */
    private var listener: PlayerListener? = null
    private var currentUrl: String? = null
    private var licenseServer: String? = null
    private var currentId: String? = null
    /**
     * Set to true when startPlayIfReady binds a player and set back to false by stopPlayer or a
     * new startStream. The prepared callback reads it through a lambda, so a stop during
     * preparation prevents the start; it also makes a repeated stopPlayer a no-op.
     */
    private var isPlayingState = false
    /**
     * Start position put into the PlaybackRequest; startStream also compares it to spot a repeated
     * request.
     */
    private var seekToMs = 0
    private var isLooping = false
    /**
     * Always held clamped to 0..1 by setVolume, and applied when the player is prepared.
     */
    private var volume = 0.0f

    /**
     * Scheduled by postPauseTask in preview mode; stopPlayer and each new schedule remove it
     * first, so at most one is pending.
     */
    private val pauseRunnable: Runnable = Runnable { pausePlayback() }

    /**
     * While false, startStream returns early, the prepared callback does not start playback, and
     * the info callback suspends playback.
     */
    private var isActive = true

    private val playerCallback = PlayerCallback(this)

    private val surfaceCallback = SurfaceStateCallback(this)
    /**
     * Read from the XML attribute in init, defaulting to true; preview mode mutes the player,
     * skips volume changes and keepScreenOn, and arms the auto-pause.
     */
    private var previewMode = false
    private var isPaused = false

    interface PlayerListener {
        fun onReady()
        fun onFirstFrame()
        fun onPaused()
        fun onResumed() = Unit
        fun onStopped()
    }

    class SurfaceStateCallback(private val view: PlayerView) : SurfaceStateHost.Callback {

        override fun onSurfaceCreated() {
            if (DebugLog.isEnabled()) DebugLog.debug(Log.tag, "[pv] PlayerView::surfaceCreated")
            view.handleSurfaceCreated()
        }

        override fun onSurfaceDestroyed() {
            if (DebugLog.isEnabled()) DebugLog.debug(Log.tag, "[pv] PlayerView::surfaceDestroyed")
            view.handleSurfaceDestroyed()
        }

        override fun onSurfaceSizeChanged(width: Int, height: Int) {
            view.dispatchSurfaceChanged(3, width, height)
        }
    }

    /**
     * Registered by createSurface; it ties the surface lifecycle to player creation and teardown.
     */
    class PlayerCallback(private val view: PlayerView) : BaseSurfaceView.SurfaceCallback {
        override fun onCreated(holder: BaseSurfaceView, surface: SurfaceAdapter) {
            if (DebugLog.isEnabled()) DebugLog.debug(Log.tag,"[pv] PlayerCallback::onCreated")
            // Posting defers startPlayIfReady until this surface callback has returned.
            view.post { view.startPlayIfReady() }
        }

        override fun onSizeChanged(surface: SurfaceAdapter, width: Int, height: Int) {
            if (DebugLog.isEnabled()) DebugLog.debug(Log.tag,"[pv] PlayerCallback::onSizeChanged")
        }

        override fun onDestroyed(surface: SurfaceAdapter) {
            if (DebugLog.isEnabled()) DebugLog.debug(Log.tag,"[pv] PlayerCallback::onDestroyed")
            // Uses the default cleanUrl, so a destroyed surface also forgets currentUrl.
            view.stopPlayer()
        }
    }

    /**
     * Playback needs both currentUrl and currentId; if either is null, the listener only gets
     * onReady. For example, after stopPlayer cleared the URL, a new surface produces just onReady.
     */
    private fun startPlayIfReady() {
        if (DebugLog.isEnabled()) DebugLog.debug(
            Log.tag,
            "[pv] onStartPlayIfReady |||| currentUrl => $currentUrl,\n currentId => $currentId, \n listener=> $listener"
        )
        currentUrl?.let { url ->
            currentId?.let { id ->
                if (DebugLog.isEnabled()) DebugLog.debug(
                    Log.tag,
                    "[pv] onStartPlayIfReady |||| currentUrl => $url,\n surfaceAdapter => $surfaceAdapter"
                )
                // An existing player is released, so callbacks, preview muting and looping
                // always belong to this view and its current settings.
                mediaPlayer?.release()
                mediaPlayer = null
                if (mediaPlayer == null) {
                    mediaPlayer = createPlayer(
                        listener = listener,
                        errorHandler = {
                            stopPlayer()
                            if (isAttachedToWindow) listener?.onReady()
                        },
                        onSizeChanged = { width, height -> updateVideoSize(width, height) },
                        isPlayingState = { isPlayingState },
                        postPauseTask = { delay ->
                            removeCallbacks(pauseRunnable)
                            postDelayed(pauseRunnable, delay)
                        },
                        previewMode = previewMode,
                        isLooping = isLooping,
                        isPlaybackAllowed = { isActive },
                        volume = volume
                    )
                }
                // The player is bound to the surface before its data source is set.
                surfaceAdapter?.bindPlayer(mediaPlayer)
                // Set before prepareAsync, because the prepared callback checks this flag.
                isPlayingState = true
                isPaused = false
                if (!previewMode) keepScreenOn = true
                // Failures from setDataSource or prepareAsync stop the player and the listener
                // still gets onReady.
                runCatching {
                    mediaPlayer?.apply {
                        setDataSource(
                            PlaybackRequest(url, seekToMs, null, id).apply {
                                setLicenseServer(licenseServer)
                            }
                        )
                        prepareAsync()
                    }
                }.onFailure {
                    stopPlayer()
                    if (isAttachedToWindow) listener?.onReady()
                }
            }
        }
            ?: run {
                listener?.onReady()
            }
    }

    /**
     * Rejects calls with no URL, with the view inactive, or when the version check fails;
     * otherwise it stores the request and waits for a surface.
     */
    private fun startStream(
        url: String?,
        licenseServer: String?,
        id: String?,
        seekTo: Int,
        loop: Boolean
    ) {
        if (PlayerUtils.getAndroidSystemVersion() < 2 || url == null || !isActive) {
            if (DebugLog.isEnabled()) DebugLog.debug(Log.tag, "[pv] startStream | not")
            return
        }
        // A repeated request, such as startStream("a", ..., 0) twice while "a" is playing, only
        // shows the view again and re-reports the first frame, without restarting.
        if (url == currentUrl && seekToMs == seekTo && mediaPlayer != null && isPlayingState) {
            visibility = VISIBLE
            if (mediaPlayer?.isPlaying == true) {
                listener?.onFirstFrame()
                if (DebugLog.isEnabled()) DebugLog.debug(Log.tag, "[pv] startStream | onFirstFrameDisplayed")
            }
            return
        }

        if (DebugLog.isEnabled()) DebugLog.debug(
            Log.tag,
            "[pv] startStream ||| url => $url,\n seekToMs => $seekTo,\n surfaceAdapter => $surfaceAdapter"
        )
        if (DebugLog.isEnabled()) DebugLog.debug(
            Log.tag, "[pv] class Loader => ${PlayerView::class.java.classLoader},\n listener => $listener")

        // A saved resume position belongs to one URL. setActive passes currentUrl back in, so its
        // saved position survives this check.
        if (currentUrl != url){
            savedPositionMs = null
        }
        // Playback is marked active again only by startPlayIfReady, once the surface callback
        // arrives.
        isPlayingState = false
        currentUrl = url
        this.licenseServer = licenseServer
        currentId = id
        seekToMs = seekTo
        isLooping = loop
        prepareSurface()
    }

    /**
     * Registers playerCallback and rebinds any existing shared player to the new surface.
     */
    override fun createSurface(): SurfaceAdapter {
        if (DebugLog.isEnabled()) DebugLog.debug(Log.tag, "[pv] createSurface call from PlayerView")
        val surface = super.createSurface().also { setCallback(playerCallback) }
        setScaleType(1)
        mediaPlayer?.let { surface.bindPlayer(it) }
        return surface
    }

    /**
     * Position captured on deactivation and used as the seek position on reactivation. Zero is
     * never saved, so an earlier value such as 42000 stays and playback later resumes at 42000 ms.
     */
    private var savedPositionMs: Int? = null
    /**
     * Reactivation restarts only if an id is known. Deactivation saves the position and tears the
     * player down.
     */
    fun setActive(active: Boolean) {
        isActive = active
        if (active) {
            currentId?.let { id ->
                startStream(
                    currentUrl,
                    licenseServer,
                    id,
                    savedPositionMs ?: 0,
                    isLooping
                )
            }
        } else {
            mediaPlayer?.currentPosition?.let {
                if (it != 0) savedPositionMs = it
            }
            // Keeping currentUrl lets reactivation restart the same stream. releasePlayer still
            // runs even when stopPlayer returned early because playback was not marked active.
            stopPlayer(cleanUrl = false)
            releasePlayer()
        }
    }

    fun isPaused() = isPaused

    fun pausePlayback() {
        // With no playing player, nothing is marked or notified.
        if (isPaused || mediaPlayer?.isPlaying != true) return
        isPaused = true
        mediaPlayer?.pause()
        listener?.onPaused()
    }

    fun setListener(listener: PlayerListener?) {
        this.listener = listener
    }

    fun setPreviewMode(previewMode: Boolean) {
        this.previewMode = previewMode
    }

    /**
     * For example, 1.5 becomes 1.0 and -0.2 becomes 0.0. In preview mode the value is only stored.
     * Exceptions from the player are swallowed.
     */
    fun setVolume(volume: Float) {
        val clampedVolume = volume.coerceIn(0.0f, 1.0f)
        this.volume = clampedVolume
        if (previewMode) return
        runCatching { mediaPlayer?.setVolume(clampedVolume, clampedVolume) }
    }

    /**
     * Stops the player and sends onStopped only if it is playing; it then resets, releases and
     * clears the shared player.
     */
    fun releasePlayer() {
        mediaPlayer?.let { player ->
            if (player.isPlaying) {
                mediaPlayer?.stop()
                listener?.onStopped()
            }
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    /**
     * Neither isPaused nor the player is checked, so onResumed is sent even when there is no
     * player.
     */
    fun resumePlayback() {
        isPaused = false
        isPlayingState = true
        mediaPlayer?.start()
        listener?.onResumed()
    }

    /**
     * Uses the preview item's id as the stream id.
     */
    fun startPreview(previewItem: PreviewItem, seekTo: Int = 0, loop: Boolean = false) {
        previewItem.getStream().let { stream ->
            startStream(stream.url, stream.licenseServer, previewItem.id, seekTo, loop)
        }
    }

    /**
     * Does nothing unless playback is marked active. With the default cleanUrl it also forgets the
     * URL, so a later identical startStream is not treated as a repeat.
     */
    fun stopPlayer(cleanUrl: Boolean = true) {
        if (DebugLog.isEnabled()) DebugLog.debug(
            Log.tag,
            "[pv] stopPlayer || cleanUrl => $cleanUrl, isPlayingState => $isPlayingState"
        )
        if (!isPlayingState) return

        removeCallbacks(pauseRunnable)
        isPlayingState = false
        needCreateSurface = true
        if (cleanUrl) currentUrl = null
        releasePlayer()
    }

    private var connectionJob: Job? = null

    /**
     * Each false value from the connectivity flow posts stopPlayer to the view's thread; the job
     * is cancelled on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Stop playback whenever the connection is lost
        connectionJob = GlobalScope.launch {
            NetworkConnectionListener
                .isInternetConnectionAvailable
                .filter { !it }
                .collect { post { stopPlayer() } }
        }
    }

    override fun onDetachedFromWindow() {
        connectionJob?.cancel()
        connectionJob = null
        super.onDetachedFromWindow()
    }

    /**
     * needCreateSurface starts false; the styled attributes are recycled after previewMode is
     * read.
     */
    init {
        needCreateSurface = false
        context.obtainStyledAttributes(attrs, R.styleable.PlayerView, defStyleAttr, 0).apply {
            previewMode = getBoolean(R.styleable.PlayerView_preview_mode, true)
            recycle()
        }
    }

    companion object {

        /**
         * 5 minutes, that is 300000 ms, before a preview auto-pauses.
         */
        private val PAUSE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(5)

        /**
         * A single player slot shared by all PlayerView instances in the process.
         */
        private var mediaPlayer: PlayerController? = null

        /**
         * Takes lambdas rather than the view, so the listeners read live state such as isActive
         * and isPlayingState when they fire.
         */
        private fun createPlayer(
            listener: PlayerListener?,
            errorHandler: () -> Unit,
            onSizeChanged: (Int, Int) -> Unit,
            isPlayingState: () -> Boolean,
            postPauseTask: (Long) -> Unit,
            previewMode: Boolean,
            isLooping: Boolean,
            isPlaybackAllowed: () -> Boolean,
            volume: Float
        ) = MediaPlayerFactory.create().apply {
            setOnErrorListener { player, what, extra ->
                handleError(errorHandler, player, what, extra)
            }
            setOnInfoListener { player, what, extra ->
                handleInfo(
                    isPlaybackAllowed, this, listener, player, what, extra
                )
            }
            setOnPreparedListener {
                applyPlayerState(
                    this,
                    volume,
                    isPlayingState,
                    isPlaybackAllowed,
                    previewMode,
                    postPauseTask,
                    it
                )
            }
            setOnVideoSizeChangedListener { player, width, height ->
                applyVideoSize(
                    onSizeChanged,
                    player,
                    width,
                    height
                )
            }
            // Preview players start muted, and looping is fixed when the player is created.
            if (previewMode) mute()
            setLooping(isLooping)
        }

        /**
         * Releases the player that reported the error, then runs errorHandler, which stops the
         * view and sends onReady if the view is attached.
         */
        private fun handleError(
            errorHandler: () -> Unit,
            player: IMediaPlayer,
            what: Int,
            extra: Int
        ): Boolean {
            player.release()
            errorHandler()
            return false
        }

        /**
         * Only the code -1202 is acted on: playback is suspended if it is no longer allowed, and
         * onFirstFrame is reported either way.
         */
        private fun handleInfo(
            isPlaybackAllowed: () -> Boolean,
            playerController: PlayerController,
            listener: PlayerListener?,
            player: IMediaPlayer,
            what: Int,
            extra: Int
        ): Boolean {
            if (what == -1202) {
                if (!isPlaybackAllowed()) {
                    playerController.suspendPlayback()
                }
                listener?.onFirstFrame()
            }
            return false
        }

        /**
         * Starts only if both checks pass at prepare time; for example, setActive(false) during
         * preparation leaves the player prepared but not started.
         */
        private fun applyPlayerState(
            playerController: PlayerController,
            volume: Float,
            isPlayingState: () -> Boolean,
            isPlaybackAllowed: () -> Boolean,
            previewMode: Boolean,
            postPauseTask: (Long) -> Unit,
            player: IMediaPlayer
        ) {
            if (!previewMode) playerController.setVolume(volume, volume)
            if (isPlayingState() && isPlaybackAllowed()) {
                playerController.startPlayback()
                if (previewMode) postPauseTask(PAUSE_TIMEOUT_MS)
            }
        }

        /**
         * Forwards the player's new video size to the view's updateVideoSize.
         */
        private fun applyVideoSize(
            onSizeChanged: (Int, Int) -> Unit,
            player: IMediaPlayer,
            width: Int,
            height: Int
        ) {
            onSizeChanged(width, height)
        }

    }

}
