/*
 * Hosts the inflated player layout inside a FrameLayout and turns each PlayerViewState into
 * updates for a set of per-area holders: surface, controls, toolbar, overlays, option dialogs,
 * level indicators and related content. User and surface actions flow back out through
 * PlayerUiCallbacks.onEvent. init must run before renderState, the attach and detach hooks, or any
 * configuration change, because they all read lateinit fields that init assigns. renderState keeps
 * the latest state, and setFullscreenMode reads it later to re-show the options dialog. Window
 * flags for keep-screen-on and secure content are merged under a mask, so every other window flag
 * keeps its value.
 */
package com.talnemex.smartphone.features.player.holders

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import by.a1.common.content.PlayableContent
import by.a1.common.content.accessability.isReadyToWatch
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.common.dialog.ScreenDialogsHolder
import by.a1.common.features.advertisement.AdPlayerState
import by.a1.common.features.advertisement.AdWebPlayerHolder
import by.a1.common.player.states.PlayerControllerState
import com.talnemex.coroutineplayer.core.SurfaceCallbacks
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.VideoSize
import com.talnemex.kotlin.extensions.view.childViews
import com.talnemex.kotlin.extensions.view.setTextOrGone
import com.talnemex.libmediaplayercommon.base.player.PlayerSurface
import com.talnemex.smartphone.features.player.DoubleTapRewindHolder
import by.a1.smartphone.features.player.helpers.OrientationHelper
import com.talnemex.smartphone.features.player.helpers.ScreenLockHelper
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import by.a1.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.player.fullscreen.RewindData
import com.talnemex.smartphone.util.runWhenActive
import com.talnemex.utils.Log
import databinding.AdvertisementBinding
import databinding.PlayerBinding
import databinding.SelectableBottomBarBinding
import gridbinding.GridBottomBarBinding
import playeroptions.PlayerOptionsContent
import playerstate.PlayerPanelState
import playerstate.PlayerViewState
import playersurface.PlayerSurfaceHolder
import res.R

internal class PlayerUiHolderView(context: Context) : FrameLayout(context) {
    private lateinit var activity: Activity
    private lateinit var router: Router
    private lateinit var dialogsHolder: ScreenDialogsHolder
    private lateinit var binding: PlayerBinding
    private var isLive = false
    private lateinit var callbacks: PlayerUiCallbacks
    private lateinit var orientationHelper: OrientationHelper
    private lateinit var playerInfoHolder: PlayerBandwidthInfoViewHolder
    private lateinit var doubleTapRewindHolder: DoubleTapRewindHolder
    /**
     * Stays null when ads are not supported, so every use goes through ?. and ad calls do nothing
     * in that case.
     */
    private var adWebPlayerHolder: AdWebPlayerHolder? = null
    private lateinit var surfaceHolder: PlayerSurfaceHolder
    private lateinit var bufferingHolder: BufferingLabelHolder
    private lateinit var screenLocker: ScreenLockHelper
    private lateinit var relatedContentHolder: RelatedContentHolder
    private lateinit var systemUiHolder: SystemUiVisibilityHolder
    private lateinit var toolbarHolder: ToolbarHolder
    private lateinit var controlsAnimator: ControlsAnimator
    private lateinit var controls: ControlsHolder
    private lateinit var blockingOverlay: BlockingOverlayHolder
    private lateinit var brightnessHolder: LevelIndicatorHolder
    private lateinit var volumeHolder: LevelIndicatorHolder
    private lateinit var accessibilityOverlay: AccessibilityOverlayHolder
    /**
     * The most recently rendered state. It is null until the first renderState, and
     * setFullscreenMode reads it between renders.
     */
    private var playerState: PlayerViewState? = null
    private var isFullscreen = false
    /**
     * The toast currently shown. It is cancelled before the next one appears, so at most one toast
     * from this view is visible.
     */
    private var toast: Toast? = null
    private var isAudioOnly = false

    /**
     * Runs on each configuration change and pushes one fullscreen value to every holder, so they
     * all agree on the mode.
     */
    private fun setFullscreenMode(enable: Boolean) {
        // The fullscreen flag stores the same enable value that every call below uses. The
        // controls callback reads this flag when deciding whether to lock orientation.
        isFullscreen = enable
        callbacks.onEvent(PlayerUiEvent.Fullscreen(enable))
        toolbarHolder.setVisible(enable)
        controlsAnimator.show(
            fullscreen = enable
        )
        systemUiHolder.setFullscreen(enable)
        controls.setFullscreen(enable)
        relatedContentHolder.update(fullscreen = enable)
        playerInfoHolder.setFullscreen(enable)
        // The options dialog is re-shown with update=true so it can adapt to the new mode, but not
        // in picture-in-picture. If no state has been rendered yet, the status is null and not
        // PIP, so the call still runs with a null panel and closes any open options dialog.
        if (playerState?.status != PlayerScreenStatus.PIP) {
            showOrUpdateOptionsDialog(playerState?.panel as? PlayerPanelState.Visible.Menu.Options, true)
        }
    }

    /**
     * When visible is false, the ad container is hidden and null is returned, so no ad views are
     * ever inflated.
     */
    private fun createAdWebPlayerHolderIfSupport(visible: Boolean): AdWebPlayerHolder? {
        binding.advertisementContainer.visibility =
            if (visible) View.VISIBLE else View.GONE
        return if (visible) {
            val adBinding = AdvertisementBinding.inflate(
                activity.layoutInflater,
                binding.advertisementContainer
            )

            AdWebPlayerHolder(
                adBinding.adWebView,
                {
                    showToast("Not implemented yet", Toast.LENGTH_LONG)
                },
                {
                    // The holder itself decides when the ad container is shown or hidden while ads
                    // play.
                    binding.advertisementContainer.visibility = if (it) View.VISIBLE else View.GONE
                },
                { loading ->
                    adBinding.adLoadingIndicator.visibility =
                        if (loading) View.VISIBLE else View.GONE
                }
            )
        } else null
    }

    /**
     * Order matters here. The binding root is added first. orientationHelper is created before the
     * holders whose lambdas call it, and relatedContentHolder is created before systemUiHolder,
     * which receives bound references to its methods.
     */
    fun init(
        activity: AppCompatActivity,
        router: Router,
        binding: PlayerBinding,
        isLive: Boolean,
        isAdvertisementSupported: Boolean,
        callbacks: PlayerUiCallbacks,
        isAudioOnly: Boolean,
    ) {
        addView(binding.playerRoot)
        this.isAudioOnly = isAudioOnly
        this.activity = activity
        this.router = router
        dialogsHolder = ScreenDialogsHolder(activity, activity)
        this.binding = binding
        this.callbacks = callbacks
        this.isLive = isLive

        orientationHelper = OrientationHelper(activity, resources.getBoolean(R.bool.force_home_lock))

        // Audio-only playback locks orientation straight away rather than waiting for a fullscreen
        // change.
        if (isAudioOnly) {
            orientationHelper.lock()
        }

        playerInfoHolder = PlayerBandwidthInfoViewHolder(binding.playerInfoContainer)
        doubleTapRewindHolder = DoubleTapRewindHolder(binding)
        adWebPlayerHolder = createAdWebPlayerHolderIfSupport(isAdvertisementSupported)
        surfaceHolder = PlayerSurfaceHolder(
            binding.surfaceContainer,
            binding.surface,
            object : SurfaceCallbacks {
                override fun onSurfaceDestroyed() {
                    callbacks.onEvent(PlayerUiEvent.Surface.Destroyed)
                }

                override fun onSurfaceCreated(surface: PlayerSurface) {
                    callbacks.onEvent(PlayerUiEvent.Surface.Created(surface))
                }

                override fun onVideoSizeChanged(size: VideoSize) {
                    callbacks.onEvent(PlayerUiEvent.Surface.SizeChanged(size))
                }
            }
        )
        bufferingHolder = BufferingLabelHolder(binding.bufferingLabel)

        // While the screen lock is active, orientation is frozen, and it is unfrozen when the lock
        // ends. Messages are shown through this view's single-toast helper.
        screenLocker = ScreenLockHelper(
            activity,
            { orientationHelper.freeze() },
            { orientationHelper.unfreeze() },
            ::showToast
        )

        relatedContentHolder = RelatedContentHolder(
            binding.relatedContentCoordinator,
            router,
            callbacks.onEvent
        )
        // These method references are bound to the relatedContentHolder instance created above.
        // That is why it must be assigned first.
        systemUiHolder = SystemUiVisibilityHolder(
            activity,
            binding,
            callbacks.onEvent,
            relatedContentHolder::emulateDragByScrollEvents,
            relatedContentHolder::finishDragEmulation
        )
        toolbarHolder = ToolbarHolder(
            binding.playerToolbar,
            isLive,
            callbacks.onEvent,
            this.isAudioOnly,
            activity.layoutInflater,
        )
        controlsAnimator = ControlsAnimator(binding, isAudioOnly)
        // The trailing lambda reads isFullscreen when it is called, not when it is created.
        // Orientation is therefore locked or unlocked according to the mode at click time.
        controls = ControlsHolder(
            binding,
            callbacks.onEvent
        ) {
            if (isFullscreen) {
                orientationHelper.lock()
            } else {
                orientationHelper.unlock()
            }
        }
        blockingOverlay = BlockingOverlayHolder(
            binding.blockingOverlay,
            binding.blockingOverlayMessage,
            binding.blockingOverlayButton
        ) {
            callbacks.onEvent(PlayerUiEvent.Action.BlockingOverlayClick)
        }
        // The selector pulls the brightness value out of a Level panel and gives null for any
        // other panel state.
        brightnessHolder = with(binding.brightnessBinding) {
            LevelIndicatorHolder(root,
                brightnessProgress,
                brightnessPercent
            ) {
                when (it) {
                    is PlayerPanelState.Level -> it.brightness
                    else -> null
                }
            }
        }
        // Same pattern as brightness, but it reads the volume value from a Level panel.
        volumeHolder = with(binding.volumeBinding) {
            LevelIndicatorHolder(
                root, volumeProgress, volumePercent
            ) {
                when (it) {
                    is PlayerPanelState.Level -> it.volume
                    else -> null
                }
            }
        }
        accessibilityOverlay = AccessibilityOverlayHolder(
            binding.accessibilityOverlayRoot,
            callbacks.onEvent
        )

        binding.fullscreenButton.setOnClickListener {
            callbacks.onEvent(PlayerUiEvent.Action.FullscreenButtonClick)
        }
    }

    /**
     * Called by the owner when the view leaves the window. It pauses the ad and releases the
     * orientation helper. onViewAttached reverses both.
     */
    fun onViewDetached() {
        Log.debug(this, "onDetachedFromWindow")
        adWebPlayerHolder?.pauseOrStop()
        orientationHelper.release()
    }

    fun onViewAttached() {
        Log.debug(this, "onAttachedToWindow")
        adWebPlayerHolder?.resume()
        orientationHelper.enable()
    }

    /**
     * Landscape means fullscreen. Every other orientation, including undefined, leaves fullscreen
     * mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullscreenMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Chooses the layout and holder from the options content subtype. Each factory binds the first
     * child of the inflated container. update is passed straight to the dialogs holder, and
     * callers use true when re-showing after a mode change.
     */
    private fun showOrUpdateOptionsDialog(panel: PlayerPanelState.Visible.Menu.Options?, update: Boolean = false) {
        when (val options = panel?.content) {
            is PlayerOptionsContent.Selectable -> {
                dialogsHolder.show(
                    options,
                    R.layout.player_selectable_options,
                    PlayerOptionsContent.Selectable::class,
                    update,
                    { callbacks.onEvent(PlayerUiEvent.Action.DismissOptions) },
                    true
                ) {
                    val container = it as ViewGroup
                    SelectableBottomBarHolder(SelectableBottomBarBinding.bind(container.childViews().first()))
                }
            }
            is PlayerOptionsContent.Quality -> {
                dialogsHolder.show(
                    options,
                    R.layout.player_quality_options,
                    PlayerOptionsContent.Quality::class,
                    update,
                    { callbacks.onEvent(PlayerUiEvent.Action.DismissOptions) },
                    true
                ) {
                    val container = it as ViewGroup
                    QualityBottomBarHolder(container.childViews().first())
                }
            }
            is PlayerOptionsContent.Grid -> {
                // The grid holder gets an extra callback that closes the options dialog.
                dialogsHolder.show(
                    options,
                    R.layout.player_grid_options,
                    PlayerOptionsContent.Grid::class,
                    update,
                    { callbacks.onEvent(PlayerUiEvent.Action.DismissOptions) },
                    true
                ) {
                    val container = it as ViewGroup
                    GridBottomBarViewHolder(
                        GridBottomBarBinding.bind(container.childViews().first())
                    ) {
                        callbacks.onEvent(PlayerUiEvent.Action.DismissOptions)
                    }
                }
            }
            else -> {
                // A null or non-options panel closes the current dialog only if it shows options
                // content, so other dialogs from the same holder stay open.
                if (dialogsHolder.current() is PlayerOptionsContent) {
                    dialogsHolder.dismiss()
                }
            }
        }
    }

    /**
     * Performs one full render pass. margin is used only as the left and right margin of the audio
     * preview.
     */
    fun renderState(state: PlayerViewState, margin: Int) {
        playerState = state
        val player = state.controllerState
        val panel = state.panel

        val watchAvailability = state.info.watchAvailability
        val image = state.info.image
        val playableContentInfo = state.info.contentInfo

        // playing is null whenever the controller is not in a playback state, so later fields read
        // through it resolve to null.
        val playing = player as? PlayerControllerState.PlaybackState
        val isIvi = playing?.playerType == PlayerControllerState.PlayerType.Ivi

        controlsAnimator.show(
            player,
            panel,
            state.related,
            screenStatus = state.status,
        )

        // The loading spinner shows only while loading and only when the content is ready to
        // watch, so a blocked item shows no spinner.
        binding.playerLoading.isVisible =
            player is PlayerControllerState.LoadingState && watchAvailability.isReadyToWatch

        binding.iviContainer.isVisible = isIvi

        // The third argument is true for the Ivi player type or audio-only mode. The last argument
        // is true only in picture-in-picture.
        surfaceHolder.update(
            playing?.eventState,
            state.surfaceMode,
            isIvi || isAudioOnly,
            state.status == PlayerScreenStatus.PIP
        )

        val currentEvent: PlayableContent? = playableContentInfo?.content
        val timeshiftEvents: List<ProgramEventItem> = playableContentInfo?.timeshiftEvents ?: emptyList()
        val relatedContent = state.related

        showOrUpdateOptionsDialog(panel as? PlayerPanelState.Visible.Menu.Options)
        // Outside an advertising state, the ad holder is always given IdleState(true).
        adWebPlayerHolder?.updateState((player as? PlayerControllerState.AdvertisingState)?.adState ?: AdPlayerState.IdleState(true))
        screenLocker.update(panel)

        controls.update(
            player,
            panel,
            timeshiftEvents,
            playableContentInfo?.liveEvent,
            isAudioOnly,
            state.status,
        )

        blockingOverlay.update(player, state.status)

        accessibilityOverlay.update(state)

        // Audio-only mode shows an audio preview image, a title of up to four lines and the
        // subtitle, and hides the fullscreen icon.
        if (isAudioOnly) {
            binding.playerRoot.setBackgroundResource(R.drawable.background_dark)
            binding.contentTitle.setTextOrGone(currentEvent?.title)
            binding.contentTitle.isSingleLine = false
            binding.contentTitle.maxLines = 4
            binding.contentDescription.setTextOrGone(currentEvent?.subtitle)
            val overlayIsShowing = binding.accessibilityOverlayRoot.accessibilityOverlayRoot.isVisible
            // Counts as visible only when the accessibility overlay is not showing. The timer icon
            // therefore appears only when neither overlay is on screen.
            val blockingOverlayIsVisible =
                !overlayIsShowing && binding.blockingOverlay.isVisible
            binding.controlsContainer.timerIcon.isVisible = !overlayIsShowing && !blockingOverlayIsVisible
            binding.controlsShadow.isVisible = overlayIsShowing
            binding.controlsContainer.fullscreenIcon.isVisible = false
            binding.previewAudio.isVisible =
                player !is PlayerControllerState.AdvertisingState
            // Margins are set only if the layout params are margin params. Other param types are
            // left unchanged.
            binding.previewAudio.layoutParams?.let {
                (it as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.leftMargin = margin
                    params.rightMargin = margin
                }
            }
            val preview = image?.getPreviewImage(context, 1f)
            binding.previewAudio.setImage(preview)
        } else {
            // Video mode is the only branch that updates orientation state and window flags.
            // Audio-only mode never touches them here.
            binding.preview.isVisible = true
            binding.previewAudio.isVisible = false

            // no preview over playback that already has tracks
            val previewImage = image?.let {
                val tracks = playing?.eventState?.tracksInfo
                val hasTracks = tracks?.isEmpty() == false

                if (hasTracks) null
                else it
            }?.getPreviewImage(context)
            binding.preview.setImage(previewImage)
            orientationHelper.setState(state.status)
            // Window flag changes go through runWhenActive instead of being applied directly.
            activity.runWhenActive {
                applyKeepScreenOn(player)
                applySecureFlag(player)
            }
        }

        bufferingHolder.update(playing?.eventState, isAudioOnly)
        relatedContentHolder.update(
            player, panel, currentEvent, relatedContent
        )

        systemUiHolder.update(
            player, panel,
            state.status,
            state.info.playlistInfo?.playlist
        )

        // A program name is looked up only for timeshift progress with a non-empty event list.
        // Otherwise vodTitle stays null.
        val timeshiftProgress = playing?.eventState?.progress as? PlayerProgress.Timeshift
        val vodTitle =
            if (timeshiftProgress == null || timeshiftEvents.isEmpty()) null
            else findCurrentProgramEvent(
                timeshiftEvents, timeshiftProgress.offset
            )?.name
        // Title priority is the audio-only string, then the timeshift program name, then the
        // current content title, then an empty string.
        val event = if (isAudioOnly) {
            this@PlayerUiHolderView.resources.getString(R.string.audio_only)
        } else if (vodTitle == null) {
            currentEvent?.title ?: ""
        } else {
            vodTitle
        }
        toolbarHolder.update(
            state,
            event,
            currentEvent?.subtitle ?: ""
        )

        volumeHolder.update(panel)
        brightnessHolder.update(panel)
        playerInfoHolder.update(player)
    }

    /**
     * Finds the first program whose span contains the moment currentTime before now. The check is
     * endAt <= now - currentTime <= startAt rearranged, with both ends inclusive. For example,
     * with now at 10,000,000 and an offset of 600,000, the target is 9,400,000. A program from
     * 9,000,000 to 9,800,000 gives 200,000 <= 600,000 <= 1,000,000, so it matches. The offset is
     * compared with differences in milliseconds, and null is returned when nothing matches.
     */
    private fun findCurrentProgramEvent(
        events: List<ProgramEventItem>, currentTime: Int
    ): ProgramEventItem? {
        return events.find {
            val dif = System.currentTimeMillis() - it.endAt.time
            val dif2 = System.currentTimeMillis() - it.startAt.time
            val time = currentTime.toLong()
            dif <= time && time <= dif2
        }
    }

    /**
     * Writes the window attributes only when the merged flags differ, which avoids repeated
     * updates on every render. A copy of the current attributes is used, so fields other than
     * flags stay as they are.
     */
    private fun updateWindowFlags(newFlags: Int, mask: Int) {
        val windowFlags = activity.window.attributes.flags
        val mergedFlags = mergeWindowFlags(windowFlags, newFlags, mask)
        if (activity.window.attributes.flags != mergedFlags) {
            val params = WindowManager.LayoutParams()
            params.copyFrom(activity.window.attributes)
            params.flags = mergedFlags
            activity.window.attributes = params
        }
    }

    /**
     * The screen stays on during playback or ads. Any other controller state clears the flag.
     */
    private fun applyKeepScreenOn(player: PlayerControllerState) {
        updateWindowFlags(
            if (player is PlayerControllerState.PlaybackState
                || player is PlayerControllerState.AdvertisingState
            )
                FLAG_KEEP_SCREEN_ON else 0,
            FLAG_KEEP_SCREEN_ON
        )
    }

    /**
     * Secure mode is set only for playback marked secure. Every other state clears it.
     */
    private fun applySecureFlag(player: PlayerControllerState) {
        updateWindowFlags(
            if (player is PlayerControllerState.PlaybackState && player.isSecure)
                FLAG_SECURE else 0,
            FLAG_SECURE
        )
    }

    /**
     * Parsed as (windowFlags and not mask) or (newFlags and mask). For example, with windowFlags
     * 1011, mask 0010 and newFlags 0, the result is 1001: only the masked bit changes.
     */
    private fun mergeWindowFlags(windowFlags: Int, newFlags: Int, mask: Int): Int {
        return windowFlags and mask.inv() or (newFlags and mask)
    }

    fun onOrientationChanged() {
        orientationHelper.onOrientationChanged()
    }

    /**
     * Only the two volume keys are passed on, and the callback's result says whether the key was
     * consumed. Every other key returns false so the caller can handle it.
     */
    fun onVolumeKey(keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return callbacks.onVolumeKey(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        }
        return false
    }

    /**
     * Passes the rewind data fields to the double-tap holder in a fixed order: rewind, count,
     * time, direction.
     */
    fun showDoubleTapRewind(rewindData: RewindData) = doubleTapRewindHolder.show(
        rewindData.rewind,
        rewindData.count,
        rewindData.time,
        rewindData.isForward
    )

    /**
     * Cancels the previous toast first, so fast repeated messages replace each other instead of
     * queueing.
     */
    fun showToast(text: String, length: Int) {
        toast?.cancel()
        toast = Toast.makeText(activity, text, length).also { it.show() }
    }
}
