/*
 * Hosts the player screen's views and turns each PlayerOverlayScreenState into updates for a set
 * of small holder objects that each own one part of the layout. init must run first: it adds the
 * bound layout, builds every holder and wires their UI events to the shared PlayerUiCallbacks. The
 * hosting screen then pushes states through renderState, which fans the state out to the holders
 * and also sets window flags. The last state is kept so that orientation changes, seen in
 * onConfigurationChanged, can reapply fullscreen settings and reopen the options sheet without
 * waiting for a new state.
 */
package by.a1.smartphone.features.player.holders

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible

import by.a1.common.content.accessability.isReadyToWatch
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.databinding.ItemBottomBarActionsBinding
import by.a1.common.features.advertisement.AdPlayerState
import by.a1.common.features.advertisement.AdWebPlayerHolder
import by.a1.common.features.player.PlayerUiCallbacks
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.player.states.PlayerControllerState
import by.a1.smartphone.R
import by.a1.smartphone.databinding.PlayerAdvertisementBinding
import by.a1.smartphone.databinding.ScreenPlayerBinding
import by.a1.smartphone.databinding.SelectableBottomBarBinding
import by.a1.smartphone.features.player.DoubleTapRewindHolder
import by.a1.smartphone.features.player.helpers.OrientationHelper
import by.a1.smartphone.features.player.helpers.ScreenLockHelper
import by.a1.smartphone.features.player.items.PlayerOptionsListState
import by.a1.smartphone.features.player.state.ControlsUiModeState
import by.a1.smartphone.features.player.state.PlayerOverlayScreenState
import by.a1.smartphone.features.player.state.PlayerScreenStatus
import by.a1.smartphone.screens.main.Router
import by.a1.smartphone.screens.player.fullscreen.DoubleTapRewindData
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import by.a1.smartphone.util.runAndKeepAppearanceFlags

import com.talnemex.coroutineplayer.core.SurfaceCallbacks
import com.talnemex.coroutineplayer.ui.SurfaceHolder
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.kotlin.extensions.view.getChildren
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.utils.Log

/**
 * A FrameLayout with no content until init is called; every lateinit field below is assigned
 * there, so calling renderState, onResume, onPause or handleKeyDown before init throws.
 */
class PlayerUiHolderView(context: Context) : FrameLayout(context) {

    private lateinit var screenLocker: ScreenLockHelper

    private lateinit var brightnessHolder: ValueProgressHolder
    private lateinit var volumeHolder: ValueProgressHolder
    private lateinit var systemUiHolder: SystemUiVisibilityHolder
    private lateinit var surfaceHolder: SurfaceHolder
    private lateinit var toolbarHolder: ToolbarHolder
    private lateinit var relatedContentHolder: RelatedContentHolder
    private lateinit var orientationHelper: OrientationHelper
    private lateinit var blockingOverlay: BlockingOverlayHolder
    private lateinit var activity: Activity
    private lateinit var router: Router
    private lateinit var doubleTapRewindHolder: DoubleTapRewindHolder
    private lateinit var controls: PlaybackControlsHolder
    private lateinit var bufferingHolder: BufferingLabelHolder
    private lateinit var callbacks: PlayerUiCallbacks
    private lateinit var controlsAnimator: ControlsAnimator
    private lateinit var dialogsHolder: ScreenDialogsHolder
    private lateinit var binding: ScreenPlayerBinding
    private lateinit var playerInfoHolder: PlayerBandwidthInfoViewHolder
    private lateinit var accessibilityOverlay: PlayerAccessibilityOverlayHolder

    /**
     * Stays null when ads are disabled, which is why each use goes through a safe call.
     */
    private var adHolder: AdWebPlayerHolder? = null

    /**
     * Saved by renderState and read only by updateConfiguration, which uses it to restore the
     * options sheet after a rotation.
     */
    private var lastState: PlayerOverlayScreenState? = null

    /**
     * Holds the toast being shown so that the next showToast can cancel it first.
     */
    private var toast: Toast? = null
    /**
     * Set only from the configuration's orientation; the fullscreen button callback reads it to
     * choose which orientation to lock next.
     */
    private var isFullScreen = false
    private var isChromecastEnabled = false
    private var isAudioPlayer = false

    /**
     * Builds the holders in an order that matters: binding and activity are assigned before
     * createAdWebPlayerHolderIfSupport reads them, orientationHelper exists before the screen lock
     * callbacks and the fullscreen callback use it, and relatedContentHolder exists before
     * SystemUiVisibilityHolder takes references to two of its methods.
     */
    fun init(
        activity: AppCompatActivity,
        router: Router,
        binding: ScreenPlayerBinding,
        isChromecastEnabled: Boolean = false,
        canShowAds: Boolean,
        callbacks: PlayerUiCallbacks,
        isAudio: Boolean,
    ) {
        addView(binding.root)
        isAudioPlayer = isAudio
        this.activity = activity
        this.router = router
        dialogsHolder = ScreenDialogsHolder(activity, activity)
        this.binding = binding
        this.callbacks = callbacks
        this.isChromecastEnabled = isChromecastEnabled
        orientationHelper = OrientationHelper(activity, isTablet = resources.getBoolean(R.bool.is_tablet))
        // Audio playback is pinned to portrait straight away, before any state has been rendered.
        if (isAudio) orientationHelper.lockPortrait()
        playerInfoHolder = PlayerBandwidthInfoViewHolder(binding.playerInfoContainer)
        doubleTapRewindHolder = DoubleTapRewindHolder(binding)
        adHolder = createAdWebPlayerHolderIfSupport(canShowAds)
        surfaceHolder = SurfaceHolder(
            binding.surfaceContainer,
            binding.surface,
            object : SurfaceCallbacks {
                override fun onSurfaceCreated(surface: SurfaceAdapterAbstract) {
                    callbacks.onUiEvent(PlayerUiEvent.SurfaceEvent.SurfaceCreated(surface))
                }

                override fun onSurfaceDestroyed() {
                    callbacks.onUiEvent(PlayerUiEvent.SurfaceEvent.SurfaceDestroyed)
                }

                override fun onAvailablePlayerOutputSizeChanged(size: Size) {
                    callbacks.onUiEvent(PlayerUiEvent.SurfaceEvent.SurfaceChanged(size))
                }
            }
        )
        bufferingHolder = BufferingLabelHolder(binding.bufferingLabel)
        // Locking the screen forces landscape and unlocking drops that forced lock; warnings from
        // the lock helper go through showToast, so they replace any toast already shown.
        screenLocker = ScreenLockHelper(
            activity,
            onScreenLocked = { orientationHelper.forceLockLandscape() },
            onScreenUnLocked = { orientationHelper.disableForceLock() },
            onPlayerToastWarning = ::showToast
        )
        relatedContentHolder = RelatedContentHolder(binding.relatedContentCoordinator, router, callbacks.onUiEvent)
        systemUiHolder = SystemUiVisibilityHolder(
            activity,
            binding,
            callbacks.onUiEvent,
            relatedContentHolder::emulateDragByScrollEvents,
            relatedContentHolder::finishDragEmulation
        )
        toolbarHolder = ToolbarHolder(
            activity,
            binding.playerToolbar,
            isChromecastEnabled,
            callbacks.onUiEvent,
            isAudioPlayer,
            activity.layoutInflater
        )
        controlsAnimator = ControlsAnimator(binding, isAudio)
        // The fullscreen toggle only requests an orientation: from fullscreen it locks portrait,
        // otherwise landscape. isFullScreen itself changes later, when the configuration change
        // arrives.
        controls = PlaybackControlsHolder(binding, callbacks.onUiEvent) {
            if (isFullScreen) {
                orientationHelper.lockPortrait()
            } else {
                orientationHelper.lockLandscape()
            }
        }

        blockingOverlay = BlockingOverlayHolder(
            binding.blockingOverlay,
            binding.blockingOverlayMessage,
            binding.blockingOverlayButton,
            onChannelSettingsClick = { callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.RetryStartPlaybackClick) }
        )

        // Each progress overlay gets a mapper that yields a value only while controls are Hidden,
        // so while controls are in any other mode the mapper returns null.
        brightnessHolder =
            ValueProgressHolder(
                binding.brightnessContainer.root,
                binding.brightnessContainer.brightnessProgress,
                binding.brightnessContainer.brightnessPercent,
                mapPlayerControlsState = {
                    (it as? ControlsUiModeState.Hidden)?.showBrightnessValue
                }
            )

        volumeHolder =
            ValueProgressHolder(
                binding.volumeContainer.root,
                binding.volumeContainer.volumeProgress,
                binding.volumeContainer.volumePercent,
                mapPlayerControlsState = {
                    (it as? ControlsUiModeState.Hidden)?.showVolumeValue
                }
            )
        accessibilityOverlay = PlayerAccessibilityOverlayHolder(binding.accessibilityOverlayRoot, callbacks.onUiEvent)
        binding.getItButton.setOnClickListener {
            callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.TutorialPassed)
        }
    }

    fun onResume() {
        Log.d(this, "onAttachedToWindow")
        adHolder?.onResume()
        orientationHelper.onResume()
    }

    fun onPause() {
        Log.d(this, "onDetachedFromWindow")
        adHolder?.onPause()
        orientationHelper.onPause()
    }

    /**
     * Returns the first event whose window contains progress, where the window runs from now minus
     * endAt to now minus startAt, both in milliseconds. Example: now is 10000, an event starts at
     * 4000 and ends at 7000, giving the window 3000 to 6000, so a progress of 5000 matches it. An
     * empty list, or no matching event, gives null.
     */
    private fun getFieldByProgress(epg: List<ProgramEventItem>, progress: Int): ProgramEventItem? {
        epg.forEach {
            val offsetEventStart = System.currentTimeMillis() - it.endAt.time
            val offsetEventEnd = System.currentTimeMillis() - it.startAt.time
            if (offsetEventStart <= progress && progress <= offsetEventEnd) {
                return it
            }
        }
        return null
    }

    /**
     * Applies one full state to every holder; each call stores the state in lastState first.
     * previewPadding is used only on the audio layout, as the preview's left and right margins.
     */
    fun renderState(state: PlayerOverlayScreenState, previewPadding: Int) {
        lastState = state

        val playerControllerState = state.controllerState
        val controlsState = state.controlsState

        val contentAvailability = state.contentWithAvailabilityState.watchAvailability
        val contentImage = state.contentWithAvailabilityState.contentImage
        val playableContent = state.contentWithAvailabilityState.playableContentInfo

        val playbackState = playerControllerState as? PlayerControllerState.Playback
        // Ivi playback shows its own background container and is handled like audio when the
        // surface holder is updated.
        val showIviBackground = playbackState?.playerType == PlayerControllerState.PlayerType.Ivi

        controlsAnimator.update(
            playerControllerState,
            controlsState,
            state.relatedContentState,
            screenStatus = state.screenStatus
        )

        binding.playerLoading.apply {
            isVisible = playerControllerState is PlayerControllerState.Loading && isReadyToWatch(contentAvailability)
        }
        binding.iviContainer.isVisible = showIviBackground
        val playback = playbackState?.playback
        surfaceHolder.update(
            playback,
            state.scaleState,
            playbackState?.playerType == PlayerControllerState.PlayerType.Ivi || isAudioPlayer,
            isPiP = state.screenStatus == PlayerScreenStatus.PIP
        )

        val content = playableContent?.content
        val timeshiftEvents = playableContent?.timeshiftEvents ?: emptyList()
        val relatedContent = state.relatedContentState
        // Only the Options mode carries a sheet; any other mode passes null, which hides a sheet
        // built from PlayerOptionsListState.
        if (controlsState is ControlsUiModeState.Shown.WithOptions.Options) {
            showOrUpdateOptionsDialog(controlsState)
        } else {
            showOrUpdateOptionsDialog(null)
        }
        // Outside advertising the ad holder always gets an idle state with isDownloading set to
        // true.
        adHolder?.update((playerControllerState as? PlayerControllerState.Advertising)?.adState ?: AdPlayerState.Idle(isDownloading = true))

        screenLocker.renderState(controlsState)
        controls.update(playerControllerState, controlsState, timeshiftEvents, playableContent?.liveEvent, isAudioPlayer, state.screenStatus)

        blockingOverlay.update(
            playerControllerState,
            state.screenStatus
        )
        // This update and the blocking overlay update above must come before the audio branch,
        // which reads the visibility these two calls leave behind.
        accessibilityOverlay.update(state)
        // The audio layout reuses the video screen, so on each render it switches the background,
        // shows a title of up to four lines and the subtitle, and hides the fullscreen icon.
        if (isAudioPlayer) {
            binding.root.setBackgroundResource(R.drawable.background_screen)
            setTextOrHide(binding.contentTitle, content?.title)
            binding.contentTitle.setSingleLine(false)
            binding.contentTitle.maxLines = 4
            setTextOrHide(binding.contentDescription, content?.subtitle)
            val isBlockScreenShown = binding.accessibilityOverlayRoot.accessibilityOverlayRoot.isVisible
            // The timer icon is shown only when neither the accessibility overlay nor the blocking
            // overlay is visible; the controls shadow follows the accessibility overlay alone.
            binding.bottomPlaybackControls.timerIcon.isVisible = !isBlockScreenShown && !binding.blockingOverlay.isVisible
            binding.controlsShadow.isVisible = isBlockScreenShown
            binding.bottomPlaybackControls.fullscreenIcon.isGone = true
            // The audio preview is hidden while an advert plays, so the ad view is not covered.
            binding.previewAudio.isVisible = playerControllerState !is PlayerControllerState.Advertising
            (binding.previewAudio.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = previewPadding
                rightMargin = previewPadding
            }

            binding.previewAudio.setImageSource(contentImage?.getPreviewImage(context, 1f))
        } else {
            // The video preview stays visible, but its image is cleared when tracks report that
            // audio-only is not active; when tracks info is missing the condition still holds, so
            // the image is kept.
            binding.preview.isVisible = true
            binding.previewAudio.isVisible = false
            // The preview is dropped once a video track is active
            binding.preview.setImageSource(
                contentImage
                    ?.takeIf { playback?.tracksInfo?.isAudioOnlyActive != false }
                    ?.getPreviewImage(context)
            )
            orientationHelper.updateState(state.screenStatus)
            // Both window flags are recomputed on every render, inside the
            // runAndKeepAppearanceFlags helper on the activity.
            activity.runAndKeepAppearanceFlags {
                updateScreenOnFlag(playerControllerState)
                updateSecureFlag(playerControllerState)
            }
        }

        bufferingHolder.update(playbackState?.playback, isAudioPlayer)
        relatedContentHolder.update(playerControllerState, controlsState, content, relatedContent)

        systemUiHolder.update(playerControllerState, controlsState, state.screenStatus, state.contentWithAvailabilityState.contentStatus?.contentIdentity)
        // In timeshift playback the toolbar title becomes the name of the event that the progress
        // offset falls into, using getFieldByProgress.
        val timeshiftName = (playbackState?.playback?.progress as? PlayerProgress.Timeshift)?.let { progress ->
            if (timeshiftEvents.isNotEmpty()) {
                val timeShiftEvent = getFieldByProgress(timeshiftEvents, progress.offset)
                timeShiftEvent?.name
            } else {
                null
            }
        }
        // Title precedence: audio always uses a fixed string; video uses the timeshift event name,
        // then the content title, then an empty string.
        val name = if (isAudioPlayer) {
            resources.getString(R.string.audioshow)
        } else {
            timeshiftName ?: content?.title ?: ""
        }
        toolbarHolder.update(
            state,
            name,
            content?.subtitle ?: "",
            playableContent?.content?.type
        )

        volumeHolder.update(controlsState)
        brightnessHolder.update(controlsState)

        playerInfoHolder.update(playerControllerState)
    }

    /**
     * Hands orientation back to the helper's default, dropping the locks set by the fullscreen
     * button or the audio player.
     */
    fun resetOrientation() {
        orientationHelper.setDefaultOrientation()
    }

    internal fun showDoubleTapAnimation(rewindData: DoubleTapRewindData) {
        doubleTapRewindHolder.showDoubleTapAnimation(
            rewindData.direction,
            rewindData.eventX,
            rewindData.eventY,
            rewindData.positionDiff
        )
    }

    /**
     * Fullscreen is derived from the new configuration alone: landscape means fullscreen, and any
     * other orientation means it is off.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateConfiguration(newConfig.orientation == ORIENTATION_LANDSCAPE)
    }

    private fun updateConfiguration(isLandscape: Boolean) {
        // Full screen follows the landscape orientation, the same value that every call below uses.
        isFullScreen = isLandscape

        callbacks.onUiEvent(PlayerUiEvent.OrientationChanged(isLandscape))
        toolbarHolder.updateFullscreen(isLandscape)
        controlsAnimator.update(isLandscape = isLandscape)
        systemUiHolder.setFullscreen(isLandscape)
        controls.setFullscreen(isLandscape)
        relatedContentHolder.update(isFullScreen = isLandscape)
        playerInfoHolder.setFullscreen(isLandscape)
        // In picture-in-picture the options sheet is left alone. Otherwise it is rebuilt with
        // forceUpdate set, so an open sheet is recreated for the new orientation even when its
        // state has not changed.
        if (lastState?.screenStatus != PlayerScreenStatus.PIP) {
            val lastControlsState = lastState?.controlsState
            showOrUpdateOptionsDialog(
                if (lastControlsState is ControlsUiModeState.Shown.WithOptions.Options) {
                    lastControlsState
                } else {
                    null
                },
                true
            )
        }
    }

    /**
     * duration is passed straight to Toast.makeText, so it is expected to be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    fun showToast(text: String, duration: Int) {
        toast?.cancel()

        toast = Toast.makeText(activity, text, duration)
        toast?.show()
    }

    /**
     * The screen stays on only during playback or adverts; every other controller state clears
     * FLAG_KEEP_SCREEN_ON.
     */
    private fun updateScreenOnFlag(controllerState: PlayerControllerState) {
        val newFlags = if (controllerState is PlayerControllerState.Playback || controllerState is PlayerControllerState.Advertising) {
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        } else {
            0
        }

        updateFlags(newFlags, mask = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * FLAG_SECURE is set only for playback whose state is marked secure, and cleared in every
     * other case.
     */
    private fun updateSecureFlag(state: PlayerControllerState) {
        val newFlags = if (state is PlayerControllerState.Playback && state.isSecure) {
            WindowManager.LayoutParams.FLAG_SECURE
        } else {
            0
        }
        updateFlags(newFlags, mask = WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Writes the window attributes only when the merged flags differ, so renders that change
     * nothing leave the window as it is. A fresh LayoutParams copied from the current attributes
     * is assigned, because changing the flags field of the existing attributes would not reach the
     * window by itself.
     */
    private fun updateFlags(flags: Int, mask: Int) {
        val oldFlags = activity.window.attributes.flags
        val newFlags = buildNewFlags(oldFlags, flags, mask)
        if (activity.window.attributes.flags != newFlags) {
            activity.window.attributes =
                WindowManager.LayoutParams().also { newAttrs ->
                    newAttrs.copyFrom(activity.window.attributes)
                    newAttrs.flags = newFlags
                }
        }
    }

    /**
     * Picks the sheet layout and view holder from the type of the options state; the view holder
     * is bound to the first child of the inflated root. For a null or unmatched state the sheet is
     * hidden only if the dialogs holder currently shows a PlayerOptionsListState, so other dialogs
     * are left open. Closing any of these sheets sends DialogClosed.
     */
    private fun showOrUpdateOptionsDialog(state: ControlsUiModeState.Shown.WithOptions.Options?, forceUpdate: Boolean = false) {
        when (val optionsState = state?.optionsState) {
            is PlayerOptionsListState.SelectableState -> {
                dialogsHolder.showOrUpdateBottomSheet(
                    optionsState,
                    R.layout.selectable_bottom_bar,
                    PlayerOptionsListState.SelectableState::class,
                    forceUpdate,
                    { callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.DialogClosed) },
                    showKeyboard = true,
                    createViewHolder = { root ->
                        SelectableBottomBarHolder(SelectableBottomBarBinding.bind((root as ViewGroup).getChildren().first()))
                    }
                )
            }

            is PlayerOptionsListState.QualityOptionsList -> {
                dialogsHolder.showOrUpdateBottomSheet(
                    optionsState,
                    R.layout.quality_bottom_bar,
                    PlayerOptionsListState.QualityOptionsList::class,
                    forceUpdate,
                    { callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.DialogClosed) },
                    showKeyboard = true,
                    createViewHolder = { root -> QualityBottomBarHolder((root as ViewGroup).getChildren().first()) }
                )
            }

            is PlayerOptionsListState.GridState -> {
                dialogsHolder.showOrUpdateBottomSheet(
                    optionsState,
                    R.layout.item_bottom_bar_actions,
                    PlayerOptionsListState.GridState::class,
                    forceUpdate,
                    { callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.DialogClosed) },
                    showKeyboard = true,
                    createViewHolder = { root -> GridBottomBarViewHolder(ItemBottomBarActionsBinding.bind((root as ViewGroup).getChildren().first())) { callbacks.onUiEvent(PlayerUiEvent.ControlsEvent.DialogClosed) } }
                )
            }

            else -> if (dialogsHolder.currentState is PlayerOptionsListState) dialogsHolder.hide()
        }
    }

    /**
     * Also sets the container's starting visibility. With ads disabled the container is hidden and
     * no web player is inflated; otherwise the web player toggles the container and its loading
     * indicator.
     */
    private fun createAdWebPlayerHolderIfSupport(canShowAds: Boolean): AdWebPlayerHolder? {
        binding.advertisementContainer.isVisible = canShowAds
        return if (canShowAds) {
            PlayerAdvertisementBinding.inflate(
                activity.layoutInflater,
                binding.advertisementContainer
            ).run {
                AdWebPlayerHolder(
                    adWebView,
                    onPlayerToastWarning = { showToast("Not implemented yet", Toast.LENGTH_LONG) },
                    onLayoutVisibilityChange = { isVisible -> binding.advertisementContainer.isVisible = isVisible },
                    onLoadingVisibilityChange = { isVisible -> adLoadingIndicator.isVisible = isVisible }
                )
            }
        } else {
            null
        }
    }

    /**
     * Only the two volume keys are handled here, and the result of processVolumeKeyEvent is
     * returned as is. Every other key returns false, so the caller goes on with its own handling.
     */
    fun handleKeyDown(keyCode: Int): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                callbacks.processVolumeKeyEvent(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            }
            else -> false
        }
    }

    /**
     * Replaces only the bits inside mask and keeps all others. Example: old 0b1011, mask 0b0010,
     * new 0b0000 gives (0b1011 and 0b1101) or 0 = 0b1001, so bit 1 is cleared and the other bits
     * stay as they were.
     */
    private fun buildNewFlags(oldFlags: Int, newFlags: Int, mask: Int) =
        (oldFlags and mask.inv()) or (newFlags and mask)
}
