/*
 * Plays a stream in a texture-backed view through one media player held in the companion object
 * and shared by all PlayerView instances. startStream records the URL and id, requests a surface
 * and calls onStartPlayIfReady, which builds and prepares the player only once the surface exists;
 * otherwise the surface-created callback retries later. The prepared listener starts playback only
 * while this view's isPlayingState is still true, then schedules pauseTask after playTimeoutMs.
 * pausePlayer runs when the view or window stops being visible, on player errors and on timeout;
 * it clears the playing state, destroys the surface and forgets the URL.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout

import by.a1.common.player.legacy.MediaPlayerCreationHelper
import by.a1.common.player.legacy.TalneMexMediaPlayer
import by.a1.common.player.legacy.StreamSource
import by.a1.common.player.legacy.SurfaceAdapterAbstract
import by.a1.common.player.legacy.SurfaceAdapterTexture
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils

import java.util.concurrent.TimeUnit

class PlayerView : PlayerHolder {

    /**
     * Id and URL of the stream last requested; currentUrl is cleared by pausePlayer, so a later
     * startStream with the same URL rebuilds the player.
     */
    private var currentId: String? = null
    private var currentUrl: String? = null
    /**
     * True from the moment this view asks the player to start until it pauses; the shared player's
     * listeners read it through isPlayingProvider to decide whether to start or report frames.
     */
    private var isPlayingState = false
    /**
     * Player this view created, compared by identity with the shared player to tell whether
     * another view has since replaced it.
     */
    private var ownPlayer: TalneMexMediaPlayer? = null
    private var listener: IPlayerViewListener? = null
    /**
     * Held as one Runnable instance so removeCallbacks can cancel a pending timeout before a new
     * one is posted.
     */
    private val pauseTask = Runnable { pausePlayer() }

    constructor(context: Context) : super(context) {
        // The surface is created on demand by startStream through createSurfaceIfNeeded rather
        // than when the view is constructed.
        mNeedCreateSurface = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mNeedCreateSurface = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mNeedCreateSurface = false
    }

    override fun createSurface(): SurfaceAdapterAbstract? {
        val textureView = TextureView(context)
        val adapter = SurfaceAdapterTexture.init(textureView, this)
        addView(textureView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        setCallback(object : PlayerHolder.PlayerCallback {
            override fun onCreated(holder: PlayerHolder?, surface: SurfaceAdapterAbstract?) {
                // Posted so playback starts on the view's thread after the surface callback
                // returns; a pending URL then starts without another startStream call.
                post { onStartPlayIfReady() }
            }

            override fun onDestroyed(surface: SurfaceAdapterAbstract) {
                // Only the flag is cleared; player and URL stay untouched.
                post { isPlayingState = false }
            }

            override fun onSizeChanged(surface: SurfaceAdapterAbstract, width: Int, height: Int) = Unit
        })
        setScaleType(1)
        return adapter
    }

    private fun onStartPlayIfReady() {
        // The URL counts only once the surface exists; before that nothing starts and the
        // onCreated callback tries again.
        val url = currentUrl?.takeIf { mSurfaceCreated }
        val id = currentId
        if (url != null && id != null) {
            isPlayingState = true
            // createPlayer releases any existing shared player first. The last lambda reposts
            // pauseTask so at most one timeout is pending, e.g. 1,200,000 ms after prepare for the
            // 20-minute limit.
            ownPlayer = createPlayer(listener, ::pausePlayer, { w, h -> setVideoSize(w, h) }, { isPlayingState }, {
                removeCallbacks(pauseTask)
                postDelayed(pauseTask, it)
            })
            // Reads the companion player, which createPlayer has just set to the new instance.
            mSurfaceAdapter?.setToPlayer(player)
            try {
                player?.run {
                    setDataSource(StreamSource(url, id = id))
                    prepareAsync()
                }
            } catch (t: Throwable) {
                // A failure in setDataSource or prepareAsync goes through the same path as a
                // runtime error, clearing state and the surface.
                pausePlayer()
            }
        }
    }

    fun setListener(l: IPlayerViewListener?) {
        listener = l
    }

    fun startStream(url: String?, videoId: String) {
        // Does nothing for a null URL or when PlayerUtils reports a player type below
        // PLAYER_TYPE_MEDIACODEC.
        if (PlayerUtils.getPlayerType() < PlayerUtils.PLAYER_TYPE_MEDIACODEC || url == null) {
            return
        }
        // Same URL still playing on the player this view owns: only re-show the view and, if
        // frames are already flowing, report the first frame again instead of restarting.
        if (currentUrl == url && player != null && player === ownPlayer && isPlayingState) {
            setVisibility(View.VISIBLE)
            if (player?.isPlaying == true) {
                listener?.onFirstFrameDisplayed()
            }
            return
        }
        // Any shared player, including one started by another view, is released before switching
        // streams.
        releasePlayer()
        isPlayingState = false
        currentUrl = url
        currentId = videoId
        setVisibility(VISIBLE)
        createSurfaceIfNeeded()
        onStartPlayIfReady()
    }

    fun pausePlayer() {
        if (isPlayingState) {
            removeCallbacks(pauseTask)
            isPlayingState = false
            try {
                player?.pause()
            } catch (e: Throwable) {
            }
            listener?.onPlayerStopped()
            visibility = INVISIBLE
        }
        // Runs even when nothing was playing, so the surface is always dropped and the URL always
        // forgotten.
        destroySurface()
        currentUrl = null
    }

    /**
     * Hiding or removing the view from layout pauses first; VISIBLE passes straight through, which
     * startStream relies on.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility != VISIBLE) {
            pausePlayer()
        }
        super.setVisibility(visibility)
    }

    override fun onDetachedFromWindow() {
        // Counts attached PlayerViews. The last view to detach releases the shared player; the
        // others pause, and release it only while it is still the one they created.
        viewsCounter--
        if (viewsCounter == 0) {
            releasePlayer()
        } else {
            pausePlayer()
            if (player === ownPlayer) {
                releasePlayer()
            }
        }
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Balances the decrement in onDetachedFromWindow.
        viewsCounter++
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        if (visibility != VISIBLE) {
            pausePlayer()
        }
        super.onWindowVisibilityChanged(visibility)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility != VISIBLE) {
            pausePlayer()
        }
        super.onVisibilityChanged(changedView, visibility)
    }

    interface IPlayerViewListener {
        fun onFirstFrameDisplayed()
        fun onPlayerStopped()
    }

    companion object {
        // Single player instance shared by all PlayerView instances
        private var player: TalneMexMediaPlayer? = null
        private var viewsCounter = 0
        /**
         * Playback is paused after this long; 20 minutes is 1,200,000 ms.
         */
        private val playTimeoutMs = TimeUnit.MINUTES.toMillis(20)

        /**
         * Each teardown step is wrapped separately so a failure in stop or reset still lets
         * release run and the reference be cleared.
         */
        fun releasePlayer() {
            player?.run {
                try {
                    if (isPlaying) {
                        stop()
                    }
                } catch (t: Throwable) {
                }
                try {
                    reset()
                } catch (t: Throwable) {
                }
                try {
                    release()
                } catch (t: Throwable) {
                }
                player = null
            }
        }

        /**
         * Listeners capture callbacks from the creating view, so a shared player always reports to
         * the view that built it.
         */
        private fun createPlayer(listener: IPlayerViewListener?, errorHandler: () -> Unit, setVideoSize: (Int, Int) -> Unit, isPlayingProvider: () -> Boolean, postPauseTask: (Long) -> Unit): TalneMexMediaPlayer {
            releasePlayer()
            return MediaPlayerCreationHelper.createMediaPlayer().apply {
                setOnErrorListener { _, _, _ ->
                    errorHandler()
                    // Returning true marks the error as handled.
                    true
                }
                setOnInfoListener { _, what, _ ->
                    if (what == TalneMexMediaPlayer.MEDIA_INFO_FIRST_FRAME_RENDERED && isPlayingProvider()) {
                        listener?.onFirstFrameDisplayed()
                    }
                    // Returning false leaves info events unconsumed.
                    false
                }
                setOnPreparedListener {
                    // prepareAsync finishes later; if the view paused meanwhile, isPlayingProvider
                    // is false and the player stays idle.
                    if (isPlayingProvider()) {
                        start()
                        postPauseTask(playTimeoutMs)
                    }
                }
                setOnVideoSizeChangedListener { _, width, height ->
                    setVideoSize(width, height)
                }
                setPreviewMode()
                // Publishes the new instance as the shared player before it is returned.
                player = this
            }
        }
    }

}
