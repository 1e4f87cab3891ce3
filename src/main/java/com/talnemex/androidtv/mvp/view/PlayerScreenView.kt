/*
 * Renders player screen states onto an Android TV activity: it finds the player surface holder,
 * loading spinner, buffering label and ad web view in the root layout, and `renderState` drives
 * each of them from one `PlayerScreen.State`. Surface callbacks from `PlayerHolder` are cached in
 * `playerSurface` and `outputSize`, so a presenter that attaches later still receives them in
 * `onPresenterAttached`. Key events pass straight to the controls holder. After `close` sets
 * `closed`, every later state is ignored. For DVB playback the video window is sized through
 * `DvbManager` instead of through the holder's scale type.
 */
package com.talnemex.androidtv.mvp.view

import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import by.a1.common.features.advertisement.AdPlayerState
import by.a1.common.features.advertisement.AdWebPlayerHolder
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.background.ContentImageBackground
import com.talnemex.androidtv.holders.BufferingLabelHolder
import com.talnemex.androidtv.holders.PlayerControlsHolder
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.pictureinpucture.PictureInPictureModeHelper
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import by.a1.common.TvApplication
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import by.a1.deviceutils.DisplayUtils
import com.talnemex.libmediaplayercommon.base.player.DvbManager
import by.a1.common.player.legacy.SurfaceAdapterAbstract
import com.talnemex.mvp.MvpView
import com.talnemex.v3.navigation.Router
import by.a1.common.webview.ExtendedWebView
import com.talnemex.widgets.PlayerHolder

class PlayerScreenView(
    private val activity: FragmentActivity,
    private val router: Router,
    private val backgroundRenderer: CanRenderScreenBackground,
    pictureInPictureModeHelper: PictureInPictureModeHelper?,
    transitionHelper: EnterTransitionHelper
) : MvpView<PlayerScreen.Presenter>(), PlayerScreen.View {
    private val rootView = activity.findViewById<FrameLayout>(R.id.root)
    private val playerHolder = rootView.findViewById<PlayerHolder>(R.id.playerHolder)
    private val loadingIndicator = rootView.findViewById<ProgressBar>(R.id.loadingIndicator)
    private val controlsHolder = PlayerControlsHolder(
        rootView = rootView,
        presenter = { presenter },
        pictureInPictureModeHelper = pictureInPictureModeHelper,
        transitionHelper = transitionHelper,
        router = router
    )
    private val bufferingHolder = BufferingLabelHolder(
        rootView.findViewById<TextView>(R.id.bufferingLabel)
    )
    private val adHolder = AdWebPlayerHolder(
        rootView.findViewById<ExtendedWebView>(R.id.adWebView)
    )
    override val pinValidatorView = PinCodeValidatorView(activity.supportFragmentManager)

    /**
     * Id of the last non-null content rendered; a change to a different id triggers surface
     * recreation.
     */
    private var lastShowContentId: String? = null

    /**
     * Set only by close; once true, renderState returns at once, so no later state can show views
     * again after the surface is destroyed.
     */
    private var closed = false
    /**
     * Kept so a presenter attached after the surface already exists still gets onSurfaceCreated;
     * cleared in onDestroyed.
     */
    private var playerSurface: SurfaceAdapterAbstract? = null
    private var outputSize: Size? = null

    init {
        // These callbacks can fire while no presenter is attached; the presenter?. calls then do
        // nothing, and the cached surface and size are replayed on attach.
        playerHolder.setCallback(object : PlayerHolder.PlayerCallback {
            override fun onCreated(holder: PlayerHolder?, playerAdapterAbstract: SurfaceAdapterAbstract?) {
                // Stored even when null, but the presenter is notified only when both holder and
                // adapter are non-null.
                playerSurface = playerAdapterAbstract
                if (playerAdapterAbstract != null && holder != null) {
                    presenter?.onSurfaceCreated(holder, playerAdapterAbstract)
                }
            }

            override fun onSizeChanged(playerAdapterAbstract: SurfaceAdapterAbstract, width: Int, height: Int) {
                val size = Size(width, height)
                // The picture-in-picture helper gets the same dimensions as the presenter.
                pictureInPictureModeHelper?.setSize(width, height)
                outputSize = size
                presenter?.onSurfaceSizeChanged(size)
            }

            override fun onDestroyed(playerAdapterAbstract: SurfaceAdapterAbstract?) {
                playerSurface = null
                presenter?.onSurfaceDestroyed()
            }
        }
        )

        // Keeps the display awake while this window shows the player; the flag is added once, at
        // construction.
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun onKeyDown(event: KeyEvent): Boolean = controlsHolder.onKeyDown(event)

    fun onKeyUp(keyEvent: KeyEvent) {
        controlsHolder.onKeyUp(keyEvent)
    }

    /**
     * Replays the cached surface, then the cached size, because the callbacks may have fired
     * before this presenter attached; the ad web player is resumed last.
     */
    override fun onPresenterAttached() {
        super.onPresenterAttached()
        val surface = playerSurface
        if (surface != null) {
            presenter?.onSurfaceCreated(playerHolder, surface)
        }
        val outputSize = outputSize
        if (outputSize != null) {
            presenter?.onSurfaceSizeChanged(outputSize)
        }
        adHolder.onResume()
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        // The surface stays hidden while detached; updatePlayerHolder shows it again on the next
        // PlayingContent state.
        playerHolder.setInvisible(true)
        adHolder.onPause()
    }

    override fun renderState(state: PlayerScreen.State) {
        if (activity.isFinishing || closed) return
        val adState = (state as? PlayerScreen.State.Advertising)?.adState
        // The spinner shows for Loading, or for Advertising while its ad is still loading; every
        // other state hides it.
        loadingIndicator.setVisible(state is PlayerScreen.State.Loading || adState?.isLoading == true)
        // Runs before updatePlayerHolder, so scale and size for new content are applied after any
        // surface recreation.
        disableSharedElementTransitionAndRecreateSurfaceIfContentChanged(state.content?.id)
        updatePlayerHolder(state)
        controlsHolder.updatePlayerControls(state)
        // Every non-advertising state passes AdPlayerState.Idle(), so the ad holder is updated on
        // each render.
        adHolder.update(
            (state as? PlayerScreen.State.Advertising)?.adState ?: AdPlayerState.Idle()
        )
        // The content preview becomes the background only outside PlayingContent; during playback
        // null is passed.
        backgroundRenderer.setScreenBackgroundImage(state.content?.preview?.let(::ContentImageBackground).takeIf { state !is PlayerScreen.State.PlayingContent })
    }

    /**
     * Example: ids "a" then "a" do nothing; "a" then "b" recreate the surface. The first non-null
     * id is only recorded, and a null id leaves the last id unchanged, so "a", null, "b" still
     * recreates.
     */
    private fun disableSharedElementTransitionAndRecreateSurfaceIfContentChanged(currentShowContentId: String?) {
        if (currentShowContentId != null) {
            if (lastShowContentId != null && lastShowContentId != currentShowContentId) {
                playerHolder.recreateSurface(activity)
                // Without a return transition, the later finishAfterTransition in close runs no
                // shared-element animation.
                activity.window.sharedElementReturnTransition = null
            }
            lastShowContentId = currentShowContentId
        }
    }

    override fun close() {
        closed = true
        playerHolder.setVisible(false)
        loadingIndicator.setVisible(false)
        playerHolder.destroySurface()
        // Skipped when the activity is already finishing.
        activity.takeUnless { it.isFinishing }?.finishAfterTransition()
    }

    private fun updatePlayerHolder(state: PlayerScreen.State) {
        if (state is PlayerScreen.State.PlayingContent) {
            // When audio-only tracks are active, the video surface is hidden but scale and
            // buffering are still updated.
            val audioOnly = state.playbackState.tracksInfo?.isAudioOnlyActive == true
            playerHolder.setInvisible(audioOnly)

            val scaleType = state.playbackState.scaleType

            // PlayerHolder scale types: 0 - fit, 1 - fill, 2 - full screen
            val actualScaleType = when (scaleType) {
                PlayerScaleType.CENTER_INSIDE -> 0
                PlayerScaleType.CENTER_CROP -> 1
                PlayerScaleType.FIT_XY -> 2
            }

            val videoSize = state.playbackState.videoSize
            bufferingHolder.update(state.playbackState)

            // In this branch the playback state's video size is not passed to the holder.
            if (state.playbackState.isDvbPlayback) {
                setDvbScale(actualScaleType)
                // actual scale is calculated in setDvbScale() method
                playerHolder.setScaleType(2)
            } else {
                playerHolder.setScaleType(actualScaleType)
                playerHolder.setVideoSize(
                    videoSize.width,
                    videoSize.height
                )
            }
        } else {
            // Any state other than PlayingContent clears the buffering label with null and hides
            // the surface.
            bufferingHolder.update(null)
            playerHolder.setInvisible(true)
        }
    }

    /**
     * Maps 1 to fill and 2 to full screen; any other value, including 0, is treated as fit.
     */
    private fun setDvbScale(scaleType: Int) {
        val scale = when (scaleType) {
            1 -> DVB_SCALE_FILL
            2 -> DVB_SCALE_FULL_SCREEN
            else -> DVB_SCALE_FIT
        }
        val displaySize = DisplayUtils.getDisplaySizeForPlayer(TvApplication.getInstance())
        val width = displaySize.x
        val height = displaySize.y
        // Example: a 1920x1080 display with fill (1.2) gives 2304x1296; toInt truncates any
        // fraction.
        val scaledWidth = (width * scale).toInt()
        val scaledHeight = (height * scale).toInt()
        // center the enlarged video window on the display
        val XpositionOfVideo = -(scaledWidth - width) / 2
        val YpositionOfVideo = -(scaledHeight - height) / 2
        // With that example the window starts at (-192, -108), so equal parts fall off each edge;
        // fit gives (0, 0) at display size.
        DvbManager.getInstance().setVideoWindow(
            XpositionOfVideo,
            YpositionOfVideo,
            scaledWidth,
            scaledHeight
        )
    }

    /**
     * Only stores the flag on the controls holder; nothing in this class reads it.
     */
    fun forceHideControls(forceHide: Boolean) {
        controlsHolder.forceHideControls = forceHide
    }

    companion object {
        /**
         * Multipliers for display width and height in setDvbScale; fit leaves the window at
         * display size.
         */
        private const val DVB_SCALE_FIT = 1.0
        private const val DVB_SCALE_FILL = 1.2
        private const val DVB_SCALE_FULL_SCREEN = 1.28
    }
}
