/*
 * Plays one stream on a surface provided by the PlayerHolder base and creates the media player
 * only once a stream is requested and the surface exists. startStream stores the url, license
 * server, id, seek position and looping flag, then asks for a surface; the surface callback posts
 * onStartPlayIfReady, which builds or reuses the player, attaches it and starts asynchronous
 * preparation. The prepared listener starts playback only if the view is still in playing state
 * and playback is allowed. Callers, surface destruction, player errors and the app going to
 * background all lead to stopPlayer and releasePlayer. allowPlayback saves the position when
 * playback is disallowed and restarts from it when playback is allowed again.
 */
package by.a1.common.player.legacy.widgets

import android.content.Context
import android.util.AttributeSet
import by.a1.common.R
import by.a1.common.content.stream.PreviewItem
import by.a1.common.player.legacy.MediaPlayerCreationHelper
import by.a1.common.player.legacy.TalneMexMediaPlayer
import by.a1.common.player.legacy.StreamSource
import by.a1.common.player.legacy.SurfaceAdapterAbstract
import by.a1.common.player.utils.PlayerUtils
import com.talnemex.connectivity.ForegroundHelper
import com.talnemex.utils.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class PlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0) : PlayerHolder(context, attrs, defStyleAttr) {


    private var isLooping: Boolean = false
    /**
     * Set to true in onStartPlayIfReady and back to false in stopPlayer or a new startStream; the
     * player's lambdas read it live, so they see the current value, not the value at creation.
     */
    private var isPlayingState = false
    private var currentUrl: String? = null
    private var licenseServer: String? = null
    private var currentId: String? = null
    /**
     * Position saved by allowPlayback(false), cleared when startStream gets a different url, and
     * used as the seek position by allowPlayback(true).
     */
    private var continuePositionMs: Int? = null
    private var seekToMs: Int = 0
    private var isPaused = false
    /**
     * Posted with a delay by the prepared listener in preview mode; stopPlayer removes it so a
     * pending pause cannot fire on a later player.
     */
    private val pauseTask = Runnable { pausePlayer() }
    private var listener: IPlayerViewListener? = null
    /**
     * Kept in the range 0..1; createPlayer receives it by value, and the prepared listener applies
     * it.
     */
    private var playerVolume = 0F
    private var isPreview = false
    private var isPlaybackAllowed = true
    private var player: TalneMexMediaPlayer? = null
    private var foregroundJob: Job? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // stop playback when the app leaves the foreground
        foregroundJob?.cancel()
        foregroundJob = GlobalScope.launch(Dispatchers.Main) {
            ForegroundHelper.observeForegroundState()
                    .filter { !it }
                    .collect {
                        // Each background emission runs a default stopPlayer, which also clears
                        // currentUrl, so returning to foreground does not resume by itself.
                        stopPlayer()
                    }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelled on detach so the main-dispatcher collector stops calling into a detached view.
        foregroundJob?.cancel()
        foregroundJob = null
        super.onDetachedFromWindow()
    }

    init {
        // Starts false; stopPlayer sets it true again after tearing the player down.
        needCreateSurface = false
        context.obtainStyledAttributes(attrs, R.styleable.playerView, defStyleAttr, 0).apply {
            // Preview mode is on when the attribute is absent.
            isPreview = getBoolean(R.styleable.playerView_isPreviewMode, true)
        }.recycle()
    }

    override fun createSurface(): SurfaceAdapterAbstract? {
        Log.i("[pv] createSurface call from PlayerView")
        return super.createSurface().apply {
            setCallback(playerViewCallback)
            scaleType = 1
            // When a surface is recreated while a player exists, the existing player is attached
            // to the new surface.
            player?.let {
                this?.setToPlayer(it)
            }
        }
    }

    private val playerViewCallback = object : PlayerCallback {
        override fun onCreated(holder: PlayerHolder, surface: SurfaceAdapterAbstract) {
            Log.i("[pv] PlayerCallback::onCreated")
            // Defers the start to a later main-thread pass instead of running inside the surface
            // callback.
            post {
                onStartPlayIfReady()
            }
        }

        override fun onSizeChanged(surface: SurfaceAdapterAbstract, width: Int, height: Int) {
            Log.i("[pv] PlayerCallback::onSizeChanged")
        }

        override fun onDestroyed(surface: SurfaceAdapterAbstract) {
            Log.i("[pv] PlayerCallback::onDestroyed")
            // Losing the surface stops playback and clears the url.
            stopPlayer()
        }
    }

    interface IPlayerViewListener {
        fun onFirstFrameDisplayed()
        /**
         * Has an empty default, so implementers may ignore restart requests.
         */
        fun onRestartStream() {}
        fun onPLayerResumed()
        fun onPlayerPause()
        fun onPlayerStopped()
    }

    internal fun onStartPlayIfReady() {
        Log.i(
                "[pv] onStartPlayIfReady |||| currentUrl => $currentUrl,\n currentId => $currentId, \n listener=> $listener"
        )
        // For example, after a default stopPlayer has cleared currentUrl, the listener is asked to
        // restart the stream instead of playing.
        if (currentUrl == null || currentId == null) {
            listener?.onRestartStream()
            return
        }
        currentUrl?.let { url ->
            currentId?.let { id ->
                Log.i("[pv] onStartPlayIfReady |||| currentUrl => $currentUrl,\n surfaceAdapter => $surfaceAdapter")

                // An existing player is reused; only a missing one is built with callbacks bound
                // to this view.
                if (player == null) {
                    player = createPlayer(listener, {
                        stopPlayer()
                        // Restart is requested only while the view is still attached.
                        if (isAttachedToWindow) {
                            listener?.onRestartStream()
                        }
                    }, ::setVideoSize,
                                          { isPlayingState }, {
                        // Removing before posting keeps at most one pause pending.
                        removeCallbacks(pauseTask)
                        postDelayed(pauseTask, it)
                    }, isPreview, isLooping, { isPlaybackAllowed }, playerVolume)
                }
                surfaceAdapter?.setToPlayer(player)
                // Set before prepareAsync so the prepared listener sees the view as playing and
                // resumes.
                isPlayingState = true
                isPaused = false

                if (!isPreview) keepScreenOn = true

                // A failure in setDataSource or prepareAsync stops the view, so the same url is not
                // later reused on an unprepared player.
                player?.runCatching {
                    // The requested seek position travels with the source rather than being
                    // applied after preparation.
                    setDataSource(StreamSource(url, seekToMs, id = id).also {
                        it.licenseServer = licenseServer
                    })
                    prepareAsync()
                }?.onFailure { stopPlayer() }
            }
        }
    }

    fun pausePlayer() {
        // Without a playing player, nothing is marked or told.
        if (!isPaused && player?.isPlaying == true) {
            isPaused = true
            player?.pause()
            listener?.onPlayerPause()
        }
    }

    fun setVolume(volume: Float) {
        // For example, 1.5 becomes 1.0 and -0.2 becomes 0.0; in preview mode the value is only
        // stored for the next player.
        playerVolume = volume.coerceIn(0F, 1F)
        if (!isPreview) {
            runCatching { player?.setVolume(playerVolume, playerVolume) }
        }
    }

    fun stopPlayer(cleanUrl: Boolean = true) {
        Log.i("[pv] stopPlayer || cleanUrl => $cleanUrl, isPlayingState => $isPlayingState")
        // Does nothing unless the view is in playing state; cleanUrl=false keeps currentUrl so a
        // later allowPlayback(true) can restart the same stream.
        if (isPlayingState) {
            removeCallbacks(pauseTask)
            isPlayingState = false
            needCreateSurface = true
            if (cleanUrl)
                currentUrl = null
            releasePlayer()
        }
    }

    fun resume() {
        isPaused = false
        isPlayingState = true
        player?.start()
        this.listener?.onPLayerResumed()
    }

    fun releasePlayer() {
        keepScreenOn = false
        if (player == null) {
            return
        }

        // onPlayerStopped is reported only when the player was actually playing; reset and release
        // follow in either case.
        if (player?.isPlaying == true) {
            player?.stop()
            listener?.onPlayerStopped()
        }
        player?.reset()
        player?.release()
        player = null
    }

    fun isPaused(): Boolean {
        return isPaused
    }

    fun setPreviewMode(isPreview: Boolean) {
        this.isPreview = isPreview
    }

    fun setListener(listener: IPlayerViewListener?) {
        this.listener = listener
    }


    fun startStream(previewItem: PreviewItem, seekToMs: Int = 0, isLooping: Boolean = false) {
        previewItem.getStream().let {
            startStream(it.url, it.licenseServer, previewItem.id, seekToMs, isLooping)
        }
    }

    private fun startStream(url: String?, licenseServer: String?, id: String, seekToMs: Int, isLooping: Boolean) {
        val playerType = 2
        // Returns without any change when PlayerUtils.playerType is below 2, the url is null or
        // playback is disallowed.
        if (PlayerUtils.playerType < playerType || url == null || !isPlaybackAllowed) { // check player type
            Log.i("[pv] startStream | not")
            return
        }


        // The same url and seek position with a live, playing-state player are not restarted; the
        // view is only shown, and the first frame is reported again if the player is already
        // playing.
        if (currentUrl == url && this.seekToMs == seekToMs && player != null && isPlayingState) {
            visibility = VISIBLE
            if (player?.isPlaying == true) {
                listener?.onFirstFrameDisplayed()
                Log.i("[pv] startStream | onFirstFrameDisplayed")
            }
        } else {
            Log.i("[pv] startStream ||| url => $url,\n seekToMs => $seekToMs,\n surfaceAdapter => $surfaceAdapter")
            Log.i("[pv] class Loader => ${this.javaClass.classLoader},\n listener => ${listener}")
            if (this.currentUrl != url) {
                // A different url discards the position saved for the old one.
                this.continuePositionMs = null
            }
            // Stays false until onStartPlayIfReady runs from the surface callback.
            isPlayingState = false

            currentUrl = url
            this.licenseServer = licenseServer
            currentId = id
            this.seekToMs = seekToMs
            this.isLooping = isLooping

            createSurfaceIfNeeded()
        }
    }

    fun allowPlayback(allowed: Boolean) {
        // Example: allowPlayback(false) at position 42000 saves 42000 and stops while keeping the
        // url; allowPlayback(true) then calls startStream with seek 42000, takes the restart
        // branch because isPlayingState is false, and keeps the saved position because the url is
        // unchanged.
        isPlaybackAllowed = allowed
        if (allowed) {
            currentId?.let {
                startStream(this.currentUrl, this.licenseServer, it, this.continuePositionMs
                        ?: 0, this.isLooping)
            }
        } else {
            player?.let { player ->
                player.currentPosition.takeIf { it != 0 }?.run {
                    this@PlayerView.continuePositionMs = this
                }
            }
            stopPlayer(cleanUrl = false)
            // Called directly so the player is released even when stopPlayer skipped because
            // isPlayingState was already false.
            releasePlayer()
        }
    }

    companion object {
        /**
         * 5 minutes, which is 300000 ms, after which a preview is paused.
         */
        private val playTimeoutMs = TimeUnit.MINUTES.toMillis(5)
        private fun createPlayer(listener: IPlayerViewListener?,
                                 errorHandler: () -> Unit,
                                 setVideoSize: (width: Int, height: Int) -> Unit,
                                 isPlayingState: () -> Boolean,
                                 postPauseTask: (Long) -> Unit,
                                 isPreview: Boolean,
                                 isLooping: Boolean = false,
                                 isPlaybackAllowed: () -> Boolean,
                                 playerVolume: Float)
                : TalneMexMediaPlayer {
            return MediaPlayerCreationHelper.createMediaPlayer().apply {
                setOnErrorListener { mp, what, extra ->
                    mp.release()
                    errorHandler()
                    false
                }
                setOnInfoListener { _, eventType, extra ->
                    if (eventType == -1202) { // first frame rendered
                        // if the user did not allow playing the stream, pause it right after loading
                        if (!isPlaybackAllowed())
                            pauseAsync()
                        listener?.onFirstFrameDisplayed()
                    }
                    false
                }
                setOnPreparedListener {
                    this.setVolume(playerVolume, playerVolume)
                    // If the view was stopped or playback was disallowed during preparation, the
                    // player stays prepared but does not start.
                    if (isPlayingState() && isPlaybackAllowed()) {
                        resumeAsync()
                        if (isPreview) {
                            postPauseTask(playTimeoutMs)
                        }
                    }

                }
                setOnVideoSizeChangedListener { _, width, height ->
                    setVideoSize(width, height)
                }
                // Preview mode is set once at creation; a later setPreviewMode call on the view
                // affects only players created after it.
                if (isPreview) {
                    setPreviewMode()
                }
                setLooping(isLooping)
            }
        }

    }

}
