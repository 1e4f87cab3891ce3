package com.talnemex.smartphone.features.player

import android.widget.Toast
import by.a1.common.TvApplication
import by.a1.common.player.states.PlayerControllerState
import com.talnemex.eventbasedplayer.state.EventProgressState
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import resources.StringResources
import tutorial.TutorialState

/**
 * Controller for managing the visibility modes of playback controls and auxiliary UI elements.
 *
 * This class encapsulates a state machine that handles user interactions (taps, gestures, scrolling)
 * and player state changes (playback state, connection to Chromecast, screen status) to determine
 * which layout or [ControlsMode] should be active.
 *
 * @param switchToNextContent Callback invoked when the user swipes to switch to the next available content.
 * @param switchToPreviousContent Callback invoked when the user swipes to switch to the previous available content.
 * @param changeVolume Callback invoked when the user performs a vertical scroll on the right side of the screen.
 * @param changeBrightness Callback invoked when the user performs a vertical scroll on the left side of the screen.
 * @param showToast Callback to display system messages or toasts to the user.
 * @param rewindByDoubleTap Callback to execute a rewind or fast-forward seek operation based on screen tap coordinates.
 */
class ControlsModeController(
    private val switchToNextContent: () -> Unit,
    private val switchToPreviousContent: () -> Unit,
    private val changeVolume: (Float) -> Unit,
    private val changeBrightness: (Float) -> Unit,
    private val showToast: (message: String, duration: Int) -> Unit,
    private val rewindByDoubleTap: (direction: RewindDirection, eventX: Float, eventY: Float) -> Unit
) {
    /** Flag indicating whether touch-based controls gestures (brightness, volume, content switching) are enabled. */
    private var isGesturesEnabled = false

    /** Active timer job responsible for automatically hiding controls after a period of inactivity. */
    private var hideJob: Job? = null

    /** Dedicated coroutine scope for timed UI events. */
    private val scope = CoroutineScope(Dispatchers.Default)

    /** Current controls visibility mode. Initialized as [ControlsMode.HIDDEN]. */
    private val controlsMode = MutableStateFlow(ControlsMode.HIDDEN)

    /** Flag indicating whether a modal dialog is currently displayed. */
    private val isDialogShown = MutableStateFlow(false)

    /** Flag indicating whether the current playback session is being redirected to or managed by a Chromecast device. */
    private val isCasting = MutableStateFlow(false)

    /** Current presentation status of the player screen. */
    private var screenStatus = MutableStateFlow(PlayerScreenStatus.EXPANDED)

    /** Result of [isSeekable] for the latest player state. */
    private var isSeekable = MutableStateFlow(false)

    /** Latest state passed to [onPlayerStateChanged]. */
    private var playerState: PlayerControllerState = PlayerControllerState.contentWithAvailability()

    /**
     * Recalculates and validates the active [controlsMode] based on current screen presentation status
     * and whether the content stream state is loading, advertising (ad playback), playback, or idle.
     *
     * This function ensures the UI is always consistent with player availability and lifecycle.
     */
    private fun refreshMode() {
        val preferredMode = controlsMode.value
        when {
            // This check comes first, so a collapsed screen hides the controls even during ads or
            // playback.
            screenStatus.value != PlayerScreenStatus.EXPANDED -> {
                // Overlays are hidden unless the player is expanded.
                setMode(ControlsMode.HIDDEN)
            }

            // Idle and Loading get the same fallbacks. Tutorial and locked screen are never kept
            // outside playback.
            playerState is PlayerControllerState.IdleState -> {
                // Tutorial and locked screen fall back to the main controls, selection menus to the options.
                when (preferredMode) {
                    ControlsMode.TUTORIAL, ControlsMode.SCREEN_LOCKED -> setMode(ControlsMode.MAIN_CONTROLS)
                    ControlsMode.VOLUME, ControlsMode.BRIGHTNESS -> if (!isGesturesEnabled) setMode(ControlsMode.MAIN_CONTROLS)
                    ControlsMode.BANDWIDTH_SELECTION,
                    ControlsMode.AUDIO_LANGUAGE_SELECTION,
                    ControlsMode.SUBTITLE_LANGUAGE_SELECTION,
                    ControlsMode.SLEEP_TIMER_SELECTION -> setMode(ControlsMode.OPTIONS)

                    else -> Unit
                }
            }

            playerState is PlayerControllerState.LoadingState -> {
                when (preferredMode) {
                    ControlsMode.TUTORIAL, ControlsMode.SCREEN_LOCKED -> setMode(ControlsMode.MAIN_CONTROLS)
                    ControlsMode.VOLUME, ControlsMode.BRIGHTNESS -> if (!isGesturesEnabled) setMode(ControlsMode.MAIN_CONTROLS)
                    ControlsMode.BANDWIDTH_SELECTION,
                    ControlsMode.AUDIO_LANGUAGE_SELECTION,
                    ControlsMode.SUBTITLE_LANGUAGE_SELECTION,
                    ControlsMode.SLEEP_TIMER_SELECTION -> setMode(ControlsMode.OPTIONS)

                    else -> Unit
                }
            }

            // Ads override any preferred mode, including a locked screen or open menus.
            playerState is PlayerControllerState.AdvertisingState -> {
                // Advertising state (ad playback). Hide all user controls while advertisement is displayed.
                setMode(ControlsMode.HIDDEN)
            }

            playerState is PlayerControllerState.PlaybackState -> {
                when (preferredMode) {
                    ControlsMode.MAIN_CONTROLS,
                    ControlsMode.HIDDEN -> {
                        // If casting is active, force the main controls.
                        // If gestures are enabled and tutorial wasn't completed, show the tutorial.
                        when {
                            playerState.isChromecastState() -> setMode(ControlsMode.MAIN_CONTROLS)
                            // There is no else branch, so with the tutorial passed, or gestures
                            // off, the preferred mode is left unchanged.
                            isGesturesEnabled && TutorialState.isPassed.value.not() ->
                                setMode(ControlsMode.TUTORIAL)
                        }
                    }

                    ControlsMode.TUTORIAL -> {
                        // While watching tutorial, ensure correct state transitions (e.g. Chromecast wins).
                        when {
                            playerState.isChromecastState() -> setMode(ControlsMode.MAIN_CONTROLS)
                            // Unlike Idle/Loading, playback sends gesture-bound modes to HIDDEN
                            // rather than MAIN_CONTROLS.
                            isGesturesEnabled.not() -> setMode(ControlsMode.HIDDEN)
                        }
                    }

                    ControlsMode.RELATED -> {
                        // Without gestures, related content falls back to the main controls.
                        if (!isGesturesEnabled) setMode(ControlsMode.MAIN_CONTROLS)
                    }

                    ControlsMode.VOLUME, ControlsMode.BRIGHTNESS -> {
                        when {
                            // Casting switches volume/brightness changes to main controls view.
                            playerState.isChromecastState() -> setMode(ControlsMode.MAIN_CONTROLS)
                            // If gestures disabled, revert from sliders back to hidden controls.
                            isGesturesEnabled.not() -> setMode(ControlsMode.HIDDEN)
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Updates the local [controlsMode] state flow.
     *
     * @param mode The new [ControlsMode] to display.
     */
    private fun setMode(mode: ControlsMode) {
        // StateFlow conflates equal values, so setting the current mode again does not re-emit or
        // re-run the timer logic.
        controlsMode.value = mode
    }

    /**
     * Cancels any previous scheduled hide job.
     */
    private fun cancelHideTimer() {
        hideJob?.cancel()
        hideJob = null
    }

    /**
     * Executes the provided [block] only if the player is currently expanded.
     *
     * @param block The lambda to execute.
     */
    private fun runIfExpanded(block: () -> Unit) {
        if (screenStatus.value == PlayerScreenStatus.EXPANDED) {
            block()
        }
    }

    /**
     * Schedules or cancels auto-hiding of the controls for the given mode and states
     * (e.g. suspends hiding when dialogs are shown or the user is casting).
     */
    private suspend fun applyControlsMode(
        isDialogShown: Boolean,
        mode: ControlsMode,
        isSeekable: Boolean,
        status: PlayerScreenStatus,
        isCasting: Boolean
    ) {
        // A dialog, casting or a non-expanded screen cancels any pending hide, whatever the mode.
        val allowedToHide = isDialogShown.not() &&
            isCasting.not() &&
            status == PlayerScreenStatus.EXPANDED

        if (!allowedToHide) {
            cancelHideTimer()
            return
        }

        when (mode) {
            // Transient interactions (volume/brightness drags) always trigger fade-out timers.
            ControlsMode.VOLUME,
            ControlsMode.BRIGHTNESS -> scheduleHide()

            // Main controls fade out only when isSeekable is set.
            ControlsMode.MAIN_CONTROLS -> {
                // MAIN_CONTROLS hide automatically only when the isSeekable flow is true;
                // otherwise they stay until tapped.
                if (isSeekable) {
                    scheduleHide()
                } else {
                    cancelHideTimer()
                }
            }
            // Static options views or modal menus suspend the auto-hide countdown.
            else -> cancelHideTimer()
        }
    }

    /**
     * Schedules fading out of current overlays after a timeout of 5 seconds,
     * unless a hide job is already active.
     */
    private suspend fun scheduleHide() {
        // A timer that is still running is never restarted, so later emissions do not extend it.
        // The 5 seconds count from the first schedule, even if the mode moves from VOLUME to
        // MAIN_CONTROLS in between.
        if (hideJob?.isActive != true) {
            hideJob = scope.launch {
                delay(5000L)
                // This runs on Dispatchers.Default. The HIDDEN value it sets comes back through
                // observeMode and reaches the else branch of applyControlsMode, which clears
                // hideJob.
                setMode(ControlsMode.HIDDEN)
            }
        }
    }

    /** Checks if the current state is an ad-break interstitial. */
    private fun PlayerControllerState.isHiddenState(): Boolean =
        this is PlayerControllerState.AdvertisingState

    /** Checks if playback is currently being streamed to a Chromecast receiver. */
    private fun PlayerControllerState?.isChromecastState() =
        (this as? PlayerControllerState.PlaybackState)?.playerType == PlayerControllerState.PlayerType.Chromecast

    /** Checks if there is an active video playback session. */
    private fun PlayerControllerState.isVideoState() =
        this is PlayerControllerState.PlaybackState

    /** True for a playback state whose playback is available. */
    private fun PlayerControllerState.isSeekable(): Boolean {
        // States other than PlaybackState, or a null playback, give null here, and the elvis turns
        // that into false.
        val playback = (this as? PlayerControllerState.PlaybackState)?.playback
        return playback?.isAvailable() ?: false
    }

    /**
     * Reacts to content changes.
     * Hides view controls if expanded.
     */
    fun onContentChanged() {
        runIfExpanded { setMode(ControlsMode.HIDDEN) }
    }

    /**
     * Reacts to closing of a dialog.
     * Re-calculates whether to show main controls or hide completely based on content type.
     */
    fun onDialogClosed() {
        runIfExpanded {
            // Gives HIDDEN only when isSeekable is true and nothing is cast. Every other case,
            // including non-playback states, reopens MAIN_CONTROLS.
            val newMode = if (playerState.isSeekable() && !playerState.isChromecastState()) {
                ControlsMode.HIDDEN
            } else {
                ControlsMode.MAIN_CONTROLS
            }
            setMode(newMode)
        }
    }

    /**
     * Double tap rewind/fast-forward action.
     *
     * @param isLeftToRight True to rewind [RewindDirection.BACKWARD], false for [RewindDirection.FORWARD].
     * @param eventX Horizontal coordinate of the double-tap gesture on screen.
     * @param eventY Vertical coordinate of the double-tap gesture on screen.
     */
    fun onDoubleTap(isLeftToRight: Boolean, eventX: Float, eventY: Float) {
        runIfExpanded {
            val currentMode = controlsMode.value
            val progress = (playerState as? PlayerControllerState.PlaybackState)?.playback?.progress
            // Double taps are ignored while the screen is locked or the tutorial is shown, outside
            // playback, and for live progress.
            val isRewindAllowed = currentMode != ControlsMode.SCREEN_LOCKED &&
                currentMode != ControlsMode.TUTORIAL &&
                progress != null && progress !is EventProgressState.Live

            if (isRewindAllowed) {
                val direction =
                    if (isLeftToRight) RewindDirection.BACKWARD else RewindDirection.FORWARD
                rewindByDoubleTap.invoke(direction, eventX, eventY)
            }
        }
    }

    /**
     * Horizontal swipe interaction handler.
     *
     * @param isLeftToRight Direction of the swipe gesture.
     */
    fun onHorizontalFling(isLeftToRight: Boolean) {
        runIfExpanded {
            if (isLeftToRight) {
                when (controlsMode.value) {
                    // Hide locked overlay on swipe right.
                    ControlsMode.SCREEN_LOCKED -> {
                        // Only a left-to-right swipe unlocks the screen; a right-to-left swipe
                        // while locked does nothing.
                        setMode(
                            if (playerState.isChromecastState()) {
                                ControlsMode.MAIN_CONTROLS
                            } else {
                                ControlsMode.HIDDEN
                            }
                        )
                    }
                    // Browse to the previous content if gestures allowed.
                    ControlsMode.HIDDEN -> {
                        // Content switching happens only from HIDDEN, so a swipe over any visible
                        // overlay is ignored.
                        if (isGesturesEnabled) switchToPreviousContent.invoke()
                    }
                    else -> Unit
                }
            } else {
                // Browse to the next content on swipe left.
                when (controlsMode.value) {
                    ControlsMode.HIDDEN -> {
                        if (isGesturesEnabled) switchToNextContent.invoke()
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Switches UI to audio track options.
     */
    fun showAudioLanguageOptions() = setMode(ControlsMode.AUDIO_LANGUAGE_SELECTION)

    /**
     * Locks the interface UI.
     */
    fun lockScreen() = setMode(ControlsMode.SCREEN_LOCKED)

    /**
     * Switches interface to options views.
     */
    fun showOptions() = setMode(ControlsMode.OPTIONS)

    /**
     * Updates settings governing if gestures are enabled, syncing modes with the setting toggle.
     */
    fun setGesturesEnabled(enabled: Boolean) {
        // The flag is stored even when no mode changes, so later refreshMode and gesture handlers
        // see the new value.
        isGesturesEnabled = enabled
        when (controlsMode.value) {
            ControlsMode.TUTORIAL,
            ControlsMode.RELATED,
            ControlsMode.VOLUME,
            ControlsMode.BRIGHTNESS -> when {
                // Chromecast state always overrides gesture-bound interfaces.
                playerState.isChromecastState() -> setMode(ControlsMode.MAIN_CONTROLS)
                // Disable slider pop-ups immediately if gestures were switched off.
                !enabled && playerState.isVideoState() -> setMode(ControlsMode.HIDDEN)
            }
            else -> Unit
        }
    }

    /**
     * Applies a new player state and refreshes the controls mode.
     */
    fun onPlayerStateChanged(playerControllerState: PlayerControllerState) {
        // Both flows are derived from the argument rather than from playerState. playerState must
        // be assigned before refreshMode, which reads it.
        isSeekable.value = playerControllerState.isSeekable()
        isCasting.value = playerControllerState.isChromecastState()
        playerState = playerControllerState
        refreshMode()
    }

    /**
     * Explicitly shows main controls overlay.
     */
    fun showMainControls() = setMode(ControlsMode.MAIN_CONTROLS)

    /**
     * Switches display to related/recommended items view.
     */
    fun showRelated() = setMode(ControlsMode.RELATED)

    /**
     * Transitions visibility based on player screen status.
     */
    fun onScreenStatusChanged(status: PlayerScreenStatus) {
        screenStatus.value = status

        setMode(
            when {
                // Every status change resets the mode, so an open options or selection menu is
                // dropped even if the screen stays expanded.
                screenStatus.value != PlayerScreenStatus.EXPANDED -> ControlsMode.HIDDEN
                // Here the tutorial is checked before Chromecast, so it can show while casting
                // until the next refreshMode replaces it.
                TutorialState.isPassed.value.not() && isGesturesEnabled -> ControlsMode.TUTORIAL
                playerState.isChromecastState() -> ControlsMode.MAIN_CONTROLS
                else -> ControlsMode.HIDDEN
            }
        )
    }

    /**
     * Tap interaction handler.
     * Toggle visibility of interface elements.
     */
    fun onSingleTap() = runIfExpanded(fun() {
        val newMode = when (controlsMode.value) {
            ControlsMode.HIDDEN,
            ControlsMode.VOLUME,
            ControlsMode.BRIGHTNESS -> when {
                // A tap during ads keeps the controls hidden.
                playerState.isHiddenState() -> ControlsMode.HIDDEN
                else -> ControlsMode.MAIN_CONTROLS
            }
            ControlsMode.SCREEN_LOCKED -> {
                // While locked, a tap shows the message and keeps the mode.
                showToast(
                    TvApplication.instance.resources.getString(StringResources.screenLockedMessage),
                    Toast.LENGTH_SHORT
                )
                ControlsMode.SCREEN_LOCKED
            }
            // MAIN_CONTROLS stay on tap only for non-playback states or casting, and never during
            // ads. A normal playback tap hides them.
            ControlsMode.MAIN_CONTROLS -> when {
                (playerState.isVideoState().not() || playerState.isChromecastState()) &&
                    !playerState.isHiddenState() -> ControlsMode.MAIN_CONTROLS
                else -> ControlsMode.HIDDEN
            }
            // Return from related to main controls view upon tap.
            ControlsMode.RELATED -> ControlsMode.MAIN_CONTROLS
            else -> controlsMode.value
        }
        setMode(newMode)
    })

    /**
     * Switches UI directly to subtitles selection screen.
     */
    fun showSubtitleOptions() = setMode(ControlsMode.SUBTITLE_LANGUAGE_SELECTION)

    /**
     * Switches UI directly to sleep-timer selection options.
     */
    fun showSleepTimerOptions() = setMode(ControlsMode.SLEEP_TIMER_SELECTION)

    /**
     * Tutorial completed handler. Dismisses tutorial mode if user completed gesture introduction.
     */
    fun onTutorialPassed() {
        // The passed flag is set even when the screen is collapsed; only the mode change needs an
        // expanded screen.
        TutorialState.isPassed.value = true
        runIfExpanded {
            if (controlsMode.value == ControlsMode.TUTORIAL) {
                setMode(ControlsMode.HIDDEN)
            }
        }
    }

    /**
     * Progresses volume or brightness variables on vertical gesture swipes.
     *
     * @param isLeftSide True if touch is executed on the left half of the screen.
     * @param diff Gesture drag magnitude.
     */
    fun onVerticalScroll(isLeftSide: Boolean, diff: Float) {
        runIfExpanded {
            // Requires gestures, a true isSeekable and no casting. diff is forwarded as given.
            if (isGesturesEnabled && playerState.isSeekable() && !playerState.isChromecastState()) {
                if (isLeftSide) {
                    changeBrightness.invoke(diff)
                } else {
                    changeVolume.invoke(diff)
                }
            }
        }
    }

    /**
     * Handles explicit UI requests to show controls.
     */
    fun onControlsRequested() = setMode(
        if (screenStatus.value == PlayerScreenStatus.EXPANDED) {
            // Unlike other handlers, this is not guarded by runIfExpanded and actively sets HIDDEN
            // when the screen is not expanded.
            ControlsMode.MAIN_CONTROLS
        } else {
            ControlsMode.HIDDEN
        }
    )

    /**
     * Displays volume slider UI.
     */
    fun onVolumeChanged() = runIfExpanded {
        if (isGesturesEnabled) {
            when (controlsMode.value) {
                // A slider can replace the other slider directly, but menus, the tutorial and a
                // locked screen block it.
                ControlsMode.BRIGHTNESS, ControlsMode.HIDDEN, ControlsMode.MAIN_CONTROLS -> {
                    setMode(ControlsMode.VOLUME)
                }
                else -> Unit
            }
        }
    }

    /**
     * Dispatches the new status of open modal Dialogs.
     *
     * @param isShown True when a modal dialog is rendered over the player stage.
     */
    fun setDialogShown(isShown: Boolean) {
        // This affects only auto-hide scheduling in observeMode, never the mode itself.
        isDialogShown.value = isShown
    }

    /**
     * Observes mode updates and controls auto-hide scheduling according to page activity.
     *
     * @return Flow collecting the settled controls visibility mode.
     */
    fun observeMode(): Flow<ControlsMode> = combine(
        controlsMode,
        isSeekable,
        screenStatus,
        isDialogShown,
        isCasting
    ) { mode, isSeekable, status, isDialogShown, isCasting ->
        applyControlsMode(isDialogShown, mode, isSeekable, status, isCasting)
        // The timers are only scheduled while this flow is being collected, because
        // applyControlsMode runs inside the combine transform before each mode is emitted. Without
        // a collector, nothing ever hides automatically.
        mode
    }

    /**
     * Switches UI to bandwidth selection.
     */
    fun showBandwidthOptions() {
        setMode(ControlsMode.BANDWIDTH_SELECTION)
    }

    /**
     * Displays brightness adjustment trackbar.
     */
    fun onBrightnessChanged() = runIfExpanded {
        if (isGesturesEnabled) {
            when (controlsMode.value) {
                ControlsMode.VOLUME, ControlsMode.HIDDEN, ControlsMode.MAIN_CONTROLS -> {
                    setMode(ControlsMode.BRIGHTNESS)
                }
                else -> Unit
            }
        }
    }

    companion object
}
