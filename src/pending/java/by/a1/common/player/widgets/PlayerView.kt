/*
 * Drives a media player inside a view whose drawing surface is created on demand. startStream
 * stores the url, id, seek position and looping flag and asks for a surface. The surface callback
 * posts onStartPlayIfReady, which builds or reuses the player, binds it to the surface and
 * prepares the stream asynchronously. The prepared callback resumes playback only while the view
 * is in the playing state and playback is allowed. Surface loss, the app leaving the foreground
 * and player errors all end in stopPlayer, while allowPlayback(false) saves the position so that
 * allowPlayback(true) can restart from it.
 */
package by.a1.common.player.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import by.a1.common.R
import by.a1.common.content.stream.PreviewItem
import com.talnemex.connectivity.ForegroundHelper
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PlayerHolder(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Equals 300000 ms; only preview players schedule this pause, from the prepared callback.
         */
        private val playTimeoutMs = TimeUnit.MINUTES.toMillis(5)

        /**
         * Callbacks call lambdas that read view state when the event fires, so isPlayingState and
         * isPlaybackAllowed are checked late. isPreview, isLooping and playerVolume are fixed at
         * creation.
         */
        private fun createPlayer(
            listener: IPlayerViewListener?,
            errorHandler: () -> Unit,
            setVideoSize: (Int, Int) -> Unit,
            isPlayingState: () -> Boolean,
            postPauseTask: (Long) -> Unit,
            isPreview: Boolean,
            isLooping: Boolean = false,
            isPlaybackAllowed: () -> Boolean,
            playerVolume: Float,
        ): TalneMexMediaPlayer = MediaPlayerCreationHelper.createMediaPlayer().apply {
            // set callbacks
            setOnErrorListener { mp, _, _ ->
                mp.release()
                // After the failing player is released, the handler built in onStartPlayIfReady
                // stops the view's player and asks the listener for a restart if the view is
                // attached.
                errorHandler()
                false
            }

            setOnInfoListener { _, what, _ ->
                // first frame rendered
                if (what == -1202) {
                    // The first frame can arrive after playback was disallowed during preparation,
                    // so the player is paused here. The listener is still told that the frame was
                    // shown.
                    if (!isPlaybackAllowed.invoke()) {
                        pauseAsync()
                    }
                    listener?.onFirstFrameDisplayed()
                }

                false
            }

            setOnPreparedListener {
                // The volume captured at creation is applied once the player is prepared.
                setVolume(playerVolume, playerVolume)
                // Prepare may finish after stopPlayer or allowPlayback(false), so both flags are
                // checked to keep a late callback from starting playback.
                if (isPlayingState() && isPlaybackAllowed.invoke()) {
                    resumeAsync()

                    if (isPreview)
                        postPauseTask(playTimeoutMs)
                }
            }

            setOnVideoSizeChangedListener { _, width, height -> setVideoSize(width, height) }

            if (isPreview) {
                setPreviewMode()
            }

            setLooping(isLooping)
        }

    }

    /**
     * Set only by pausePlayer and cleared by resume and onStartPlayIfReady, so pausePlayer never
     * pauses twice.
     */
    var isPaused = false
        private set
    private var isPreview = false
    /**
     * True from onStartPlayIfReady until stopPlayer. startStream uses it to tell a running stream
     * from a new one, and stopPlayer does nothing while it is false.
     */
    private var isPlayingState = false

    /**
     * property for remember urls; need for restart stream if surface lost
     */
    private var currentUrl: String? = null
    private var licenseServer: String? = null
    private var currentId: String? = null
    /**
     * Start position given to StreamSource. It is also part of the same-stream check, so the same
     * url with a different seek restarts.
     */
    private var seekToMs: Int = 0
    private var isLooping: Boolean = false
    private var playerVolume = 0f
    /**
     * Position saved when playback is disallowed and used by allowPlayback(true). It is dropped
     * when startStream gets a different url.
     */
    private var continuePositionMs: Int? = null
    /**
     * Posted with a delay for preview players and removed in stopPlayer, so a stopped player is
     * not paused later.
     */
    private val pauseTask = Runnable { pausePlayer() }
    private var listener: IPlayerViewListener? = null
    private var isPlaybackAllowed: Boolean = true
    /**
     * Held per view, so each PlayerView owns its player; a new surface attaches to it in
     * createSurface.
     */
    private var player: TalneMexMediaPlayer? = null
    /**
     * Replaced on each attach and cancelled on detach.
     */
    private var foregroundJob: Job? = null

    private val playerViewCallback = object : PlayerCallback {
        override fun onCreated(holder: PlayerHolder, surface: SurfaceAdapterAbstract) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[pv] PlayerCallback::onCreated")
            }
            // Posted, so the start runs after the surface callback returns.
            post {
                onStartPlayIfReady()
            }
        }

        override fun onSizeChanged(surface: SurfaceAdapterAbstract, width: Int, height: Int) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[pv] PlayerCallback::onSizeChanged")
            }
        }

        override fun onDestroyed(surface: SurfaceAdapterAbstract) {
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[pv] PlayerCallback::onDestroyed")
            }
            // Uses the default cleanUrl, so the url is cleared. The next onStartPlayIfReady then
            // finds no url and asks the listener to restart the stream.
            stopPlayer()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // stop playback when the app leaves the foreground
        foregroundJob?.cancel()
        // A GlobalScope job is not bound to the view, which is why onDetachedFromWindow cancels
        // it. It runs on the main thread, where stopPlayer touches the view.
        foregroundJob = GlobalScope.launch(Dispatchers.Main) {
            ForegroundHelper.observeForegroundState().filter { !it }.collect { stopPlayer() }
        }
    }

    override fun onDetachedFromWindow() {
        foregroundJob?.cancel()
        foregroundJob = null
        super.onDetachedFromWindow()
    }

    init {
        // Surface creation starts switched off, and stopPlayer switches it back on after a
        // release.
        setNeedCreateSurface(false)
        val array = context.obtainStyledAttributes(attrs, R.styleable.playerView, defStyleAttr, 0)
        // Preview mode is the default when the attribute is absent.
        isPreview = array.getBoolean(R.styleable.playerView_isPreviewMode, true)
        array.recycle()
    }

    fun setPreviewMode(isPreview: Boolean) {
        // Affects only players created later and later keepScreenOn and setVolume decisions.
        this.isPreview = isPreview
    }

    override fun createSurface(): SurfaceAdapterAbstract {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[pv] createSurface call from PlayerView")
        }

        return super.createSurface().apply {
            // Hooks up the callback that drives onStartPlayIfReady and stopPlayer. An existing
            // player is bound to the new surface at once.
            this@PlayerView.setCallback(playerViewCallback)
            this@PlayerView.setScaleType(1)
            player?.let { setToPlayer(it) }
        }
    }

    internal fun onStartPlayIfReady() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(
                Log.createTag(),
                "[pv] onStartPlayIfReady |||| currentUrl => $currentUrl,\n currentId => $currentId, \n listener=> $listener"
            )
        }
        // A missing url or id means there is nothing stored to play, for example after surface
        // loss cleared the url, so the listener is asked to supply the stream again.
        val url = currentUrl ?: run {
            listener?.onRestartStream()
            return
        }
        val id = currentId ?: run {
            listener?.onRestartStream()
            return
        }

        if (url == null) {
            return
        }

        if (id == null) {
            return
        }

        if (LogTv.hasActiveLoggers()) {
            LogTv.i(
                Log.createTag(),
                "[pv] onStartPlayIfReady |||| currentUrl => $url,\n surfaceAdapter => ${surfaceAdapter}"
            )
        }
        // An existing player is reused as is. Its isPreview, isLooping and playerVolume values
        // stay those set when it was created.
        if (player == null) {
            player = createPlayer(
                listener,
                {
                    stopPlayer()
                    if (isAttachedToWindow) {
                        listener?.onRestartStream()
                    }
                },
                { width, height -> setVideoSize(width, height) },
                { isPlayingState },
                { delay ->
                    removeCallbacks(pauseTask)
                    postDelayed(pauseTask, delay)
                },
                isPreview,
                isLooping,
                { isPlaybackAllowed },
                playerVolume
            )
        }

        // isPlayingState is set before prepareAsync because the prepared callback checks it before
        // resuming.
        surfaceAdapter?.setToPlayer(player)
        isPlayingState = true
        isPaused = false
        // Preview playback does not hold the screen on; releasePlayer clears the flag.
        if (!this.isPreview) {
            keepScreenOn = true
        }

        player?.let {
            // Failures from setDataSource or prepareAsync stop the player and ask the listener to
            // restart the stream.
            runCatching {
                it.setDataSource(
                    StreamSource(
                        url,
                        seekToMs,
                        id = id,
                    ).apply {
                        licenseServer = this@PlayerView.licenseServer
                    })
                it.prepareAsync()
            }.onFailure {
                stopPlayer()
                if (isAttachedToWindow) {
                    listener?.onRestartStream()
                }
            }
        }
    }


    fun setListener(listener: IPlayerViewListener?) {
        this.listener = listener
    }

    /**
     * Passing true restarts the stored stream only if an id is stored. It goes through
     * startStream, so nothing happens when the same url and seek are already playing.
     */
    fun allowPlayback(value: Boolean) {
        isPlaybackAllowed = value
        if (isPlaybackAllowed) {
            currentId?.let {
                startStream(
                    currentUrl,
                    licenseServer,
                    it,
                    continuePositionMs ?: 0,
                    isLooping
                )
            }
        } else {
            // A zero position is not saved, so an earlier saved one survives. Example: when
            // playing at 42000 ms, disallowing saves 42000, and allowing again starts at 42000.
            player?.currentPosition?.takeIf { it != 0 }?.let {
                continuePositionMs = it
            }
            // Keeps currentUrl for the restart. releasePlayer then runs even if stopPlayer skipped
            // because isPlayingState was already false.
            stopPlayer(false)
            releasePlayer()
        }
    }

    fun startStream(previewItem: PreviewItem, seekToMs: Int = 0, isLooping: Boolean = false) {
        with(previewItem.getStream()) {
            startStream(url, licenseServer, previewItem.id, seekToMs, isLooping)
        }
    }

    private fun startStream(
        url: String?,
        licenseServer: String?,
        id: String,
        seekToMs: Int,
        isLooping: Boolean,
    ) {
        // When this check fails nothing is stored, so a later allowPlayback(true) restarts
        // whichever stream was stored before.
        if (PlayerUtils.getPlayerType() >= 2 && url != null && isPlaybackAllowed) {
            // For the same url and seek on a live, playing-state player, the view is only shown
            // again. If the player is already playing, the listener is told at once, since the
            // first-frame info will not come again.
            if (currentUrl == url && this.seekToMs == seekToMs && player != null && isPlayingState) {

                visibility = View.VISIBLE
                if (player?.isPlaying == true) {
                    listener?.onFirstFrameDisplayed()
                    if (LogTv.hasActiveLoggers()) {
                        LogTv.i(Log.createTag(), "[pv] startStream | onFirstFrameDisplayed")
                    }
                }
                return
            }
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(
                    Log.createTag(),
                    "[pv] startStream ||| url => $url,\n seekToMs => $seekToMs,\n surfaceAdapter => ${surfaceAdapter}"
                )
            }
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "[pv] class Loader => ${this.javaClass.classLoader},\n listener => ${listener}")
            }

            // A new url drops the saved position, while the same url keeps it for allowPlayback.
            if (currentUrl != url) {
                continuePositionMs = null
            }

            // Marks the stream as not yet started until onStartPlayIfReady runs after the surface
            // is ready.
            isPlayingState = false
            currentUrl = url
            this.licenseServer = licenseServer
            currentId = id
            this.seekToMs = seekToMs
            this.isLooping = isLooping
            createSurfaceIfNeeded()
            return
        }

        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[pv] startStream | not")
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

    /**
     * Acts only while isPlayingState is true, so repeated calls do nothing. With cleanUrl false
     * the url is kept for a later restart.
     */
    fun stopPlayer(cleanUrl: Boolean = true) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(
                Log.createTag(),
                "[pv] stopPlayer || cleanUrl => $cleanUrl, isPlayingState => ${isPlayingState}"
            )
        }
        if (isPlayingState) {
            removeCallbacks(pauseTask)
            isPlayingState = false
            // Lets a new surface be created for the next start.
            setNeedCreateSurface(true)
            if (cleanUrl) {
                currentUrl = null
            }
            releasePlayer()
        }
    }

    fun setVolume(volume: Float) {
        // Clamped, so 1.5 becomes 1 and -0.2 becomes 0. Preview players keep the volume they were
        // created with.
        playerVolume = volume.coerceIn(0f, 1f)
        if (!isPreview) {
            runCatching {
                player?.apply { setVolume(playerVolume, playerVolume) }
            }
        }
    }

    /**
     * Sets the playing state without checking isPlaybackAllowed, and notifies the listener even
     * when there is no player.
     */
    fun resume() {
        isPaused = false
        isPlayingState = true
        player?.start()
        listener?.onPLayerResumed()
    }

    fun releasePlayer() {
        keepScreenOn = false
        if (player == null) return
        // onPlayerStopped is sent only if the player was actually playing.
        if (player?.isPlaying == true) {
            player?.stop()
            listener?.onPlayerStopped()
        }
        // Clears the reference, so the next start creates a fresh player.
        player?.reset()
        player?.release()
        player = null
    }

    interface IPlayerViewListener {
        fun onFirstFrameDisplayed()
        fun onPlayerPause()
        fun onPLayerResumed()
        fun onPlayerStopped()
        /**
         * This is the only callback with a default body, so implementers may leave restart
         * requests unhandled.
         */
        fun onRestartStream() {}
    }
}
