/*
 * Decides which player overlay (ControlsMode) is on screen by reacting to gestures, menu choices,
 * orientation, screen status and player state updates, each of which writes one mode StateFlow
 * through setControlsMode. observeMode combines that mode with the playing, screen status, user
 * interaction and Chromecast flows, and on every emission it starts or cancels a five second
 * auto-hide job before passing the mode on. Most gesture handlers act only while the screen status
 * is EXPANDED. The latest PlayerControllerState is cached so that later gestures can consult it.
 * Auto-hide runs only while something collects observeMode.
 */
package by.a1.smartphone.features.player

import android.widget.Toast
import by.a1.common.TvApplication
import by.a1.common.player.states.PlayerControllerState
import by.a1.smartphone.R
import by.a1.smartphone.features.player.state.PlayerScreenStatus
import by.a1.smartphone.features.player.tutorial.TutorialShownPreference
import com.talnemex.eventbasedplayer.state.PlayerProgress
import by.a1.common.player.models.RewindDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Effects leave only through these callbacks; the controller itself changes nothing but its own
 * flows, and rewindByDoubleTap receives the tap coordinates unchanged.
 */
class ControlsModeController(
    private val switchToNextContent: () -> Unit,
    private val switchToPreviousContent: () -> Unit,
    private val changeVolume: (Float) -> Unit,
    private val changeBrightness: (Float) -> Unit,
    private val showToast: (String, Int) -> Unit,
    private val rewindByDoubleTap: (direction: RewindDirection, x: Float, y: Float) -> Unit,
) {
    /**
     * Hosts only the delayed auto-hide job, which runs on the Default dispatcher rather than the
     * caller's thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * The one holder of the current overlay; every mode change goes through setControlsMode, and
     * it starts HIDDEN.
     */
    private val controlsModeStateFlow = MutableStateFlow(ControlsMode.HIDDEN)
    private val isUserInteractingWithUiStateFlow = MutableStateFlow(false)
    private val isChromecastPlaybackStateFlow = MutableStateFlow(false)

    /**
     * Starts EXPANDED, so doIfExpanded handlers already act before the first onScreenStatusChanged
     * call.
     */
    private var screenStatusFlow = MutableStateFlow(PlayerScreenStatus.EXPANDED)
    private var isPlayingStateFlow = MutableStateFlow(false)
    /**
     * Cached state read by the gesture handlers; it holds the stub until the first
     * onPlayerControllerStateChanged replaces it.
     */
    private var playerState: PlayerControllerState = PlayerControllerState.stub()
    /**
     * At most one pending auto-hide countdown; null when none is scheduled.
     */
    private var hideControlsJob: Job? = null
    private var isLandscape = false

    /**
     * combine emits whenever any of the five flows changes, and its lambda may suspend, so
     * handleControlsHiding can run there. Only the mode is emitted; the other flows only steer
     * hiding. Example: MAIN_CONTROLS while isPlaying turns true starts the countdown, the job sets
     * HIDDEN five seconds later, and that emission falls into the branch that cancels the job.
     */
    fun observeMode(): Flow<ControlsMode> = combine(
        controlsModeStateFlow,
        isPlayingStateFlow,
        screenStatusFlow,
        isUserInteractingWithUiStateFlow,
        isChromecastPlaybackStateFlow
    ) { mode, isPlaying, status, isUserInteracting, isChromecastPlayback ->
        handleControlsHiding(
            isUserInteracting,
            mode,
            isPlaying,
            status,
            isChromecastPlayback
        )
        mode
    }

    /**
     * The playing and Chromecast flows are written first, so the hiding logic in observeMode sees
     * the new state; then the state is cached and the mode rules run against it.
     */
    fun onPlayerControllerStateChanged(playerControllerState: PlayerControllerState) {
        isPlayingStateFlow.value = isPlaying(playerControllerState)
        isChromecastPlaybackStateFlow.value = isChromecastPlayback(playerControllerState)

        playerState = playerControllerState
        onPlayerControllerStateChanged()
    }

    fun onContentChanged() = doIfExpanded {
        setControlsMode(ControlsMode.HIDDEN)
    }

    /**
     * Toggles the overlay. Example: MAIN_CONTROLS during local playback becomes HIDDEN, paused
     * playback included, because isPlayback ignores the paused flag. In Idle or Loading, or during
     * Chromecast playback, the controls stay.
     */
    fun onSingleTap() = doIfExpanded {
        setControlsMode(
            when (controlsModeStateFlow.value) {
                // Transient indicators and the hidden state open the main controls, except during
                // an ad.
                ControlsMode.HIDDEN, ControlsMode.VOLUME, ControlsMode.BRIGHTNESS -> {
                    if (isAdPlaying(playerState)) ControlsMode.HIDDEN else ControlsMode.MAIN_CONTROLS
                }

                // A locked screen swallows the tap, shows the unlock hint and stays locked.
                ControlsMode.SCREEN_LOCKED -> {
                    showToast(
                        TvApplication.instance.resources.getString(R.string.unlock_message),
                        Toast.LENGTH_SHORT
                    )
                    ControlsMode.SCREEN_LOCKED
                }

                // Collapses the related content view back to the main controls.
                ControlsMode.RELATED -> {
                    ControlsMode.MAIN_CONTROLS
                }

                ControlsMode.MAIN_CONTROLS -> {
                    if ((isPlayback(playerState) && !isChromecastPlayback(playerState)) ||
                        isAdPlaying(playerState)
                    ) {
                        ControlsMode.HIDDEN
                    } else {
                        ControlsMode.MAIN_CONTROLS
                    }
                }

                else -> controlsModeStateFlow.value
            }
        )
    }

    /**
     * In landscape with nothing shown, a left-to-right fling goes to the previous content and
     * right-to-left goes to the next. A left-to-right fling also unlocks a locked screen; other
     * modes ignore flings.
     */
    fun onHorizontalFling(isLeftToRight: Boolean) = doIfExpanded {
        if (isLeftToRight) {
            when (controlsModeStateFlow.value) {
                ControlsMode.HIDDEN -> {
                    if (isLandscape) {
                        switchToPreviousContent()
                    }
                }
                // After unlocking, Chromecast playback gets the main controls, which the auto-hide
                // leaves up there; otherwise the overlay stays hidden.
                ControlsMode.SCREEN_LOCKED -> {
                    if (!isChromecastPlayback(playerState)) {
                        setControlsMode(ControlsMode.HIDDEN)
                    } else {
                        setControlsMode(ControlsMode.MAIN_CONTROLS)
                    }
                }
                else -> Unit
            }
        } else {
            when (controlsModeStateFlow.value) {
                ControlsMode.HIDDEN -> {
                    if (isLandscape) {
                        switchToNextContent()
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Only in landscape with local, unpaused playback; the left side changes brightness and the
     * right side volume, with diff passed through unchanged. The mode itself changes in
     * onVolumeChanged and onBrightnessChanged.
     */
    fun onVerticalScroll(isLeftSide: Boolean, diff: Float) = doIfExpanded {
        if (isLandscape && isPlaying(playerState) && !isChromecastPlayback(playerState)) {
            if (isLeftSide) {
                changeBrightness.invoke(diff)
            } else {
                changeVolume.invoke(diff)
            }
        }
    }

    /**
     * Local unpaused playback returns to a clear picture; paused, idle, loading or Chromecast
     * states bring the main controls back.
     */
    fun onDialogClosed() = doIfExpanded {
        setControlsMode(
            if (isPlaying(playerState) &&
                !isChromecastPlayback(playerState)
            ) {
                ControlsMode.HIDDEN
            } else {
                ControlsMode.MAIN_CONTROLS
            }
        )
    }

    /**
     * This and the other option handlers below skip doIfExpanded, so they set the mode in any
     * screen status.
     */
    fun onRelatedContentCollapsed() {
        setControlsMode(ControlsMode.MAIN_CONTROLS)
    }

    fun onRelatedContentExpanded() {
        setControlsMode(ControlsMode.RELATED)
    }

    fun onTimersOptionSelected() {
        setControlsMode(ControlsMode.SLEEP_TIMER_SELECTION)
    }

    fun onLockScreenOptionSelected() {
        setControlsMode(ControlsMode.SCREEN_LOCKED)
    }

    fun onBandwidthOptionSelected() {
        setControlsMode(ControlsMode.BANDWIDTH_SELECTION)
    }

    fun onMoreOptionsClick() {
        setControlsMode(ControlsMode.OPTIONS)
    }

    /**
     * Shows the volume indicator only from the hidden, brightness or main modes, so locked screens
     * and menus keep their mode. Once shown, the auto-hide removes it after the delay whether or
     * not playback runs.
     */
    fun onVolumeChanged() = doIfExpanded {
        if (isLandscape) {
            when (controlsModeStateFlow.value) {
                ControlsMode.HIDDEN, ControlsMode.BRIGHTNESS, ControlsMode.MAIN_CONTROLS -> {
                    setControlsMode(ControlsMode.VOLUME)
                }
                else -> Unit
            }
        }
    }

    fun onBrightnessChanged() = doIfExpanded {
        if (isLandscape) {
            when (controlsModeStateFlow.value) {
                ControlsMode.HIDDEN, ControlsMode.VOLUME, ControlsMode.MAIN_CONTROLS -> {
                    setControlsMode(ControlsMode.BRIGHTNESS)
                }
                else -> Unit
            }
        }
    }

    fun onLanguagesOptionSelected() {
        setControlsMode(ControlsMode.AUDIO_LANGUAGE_SELECTION)
    }

    fun onSubtitlesOptionSelected() {
        setControlsMode(ControlsMode.SUBTITLE_LANGUAGE_SELECTION)
    }

    /**
     * While true, observeMode cancels any countdown; turning false lets a fresh five second
     * countdown start if the mode qualifies.
     */
    fun updateUserInteracting(isInteracting: Boolean) {
        isUserInteractingWithUiStateFlow.value = isInteracting
    }

    /**
     * The flow is written before the when, so the first branch tests the new status. Branches are
     * checked in order: a non-expanded screen always hides, then landscape with an unseen tutorial
     * shows it, then Chromecast playback shows the controls.
     */
    fun onScreenStatusChanged(screenStatus: PlayerScreenStatus) {
        screenStatusFlow.value = screenStatus
        setControlsMode(
            when {
                screenStatusFlow.value != PlayerScreenStatus.EXPANDED -> {
                    ControlsMode.HIDDEN
                }

                !TutorialShownPreference.value && isLandscape -> {
                    ControlsMode.TUTORIAL
                }

                isChromecastPlayback(playerState) -> {
                    ControlsMode.MAIN_CONTROLS
                }

                else -> ControlsMode.HIDDEN
            }
        )
    }

    /**
     * Opens the main controls on attach only when expanded.
     */
    fun onViewAttached() {
        setControlsMode(
            if (screenStatusFlow.value == PlayerScreenStatus.EXPANDED) {
                ControlsMode.MAIN_CONTROLS
            } else {
                ControlsMode.HIDDEN
            }
        )
    }

    /**
     * Orientation is stored first so later checks use it. Only transient modes are revisited:
     * Chromecast switches them to main controls, portrait with playback hides them, and other
     * cases keep them.
     */
    fun onOrientationChanged(isLandscape: Boolean) {
        this.isLandscape = isLandscape

        when (controlsModeStateFlow.value) {
            ControlsMode.VOLUME, ControlsMode.BRIGHTNESS, ControlsMode.RELATED, ControlsMode.TUTORIAL -> {
                if (isChromecastPlayback(playerState)) {
                    setControlsMode(ControlsMode.MAIN_CONTROLS)
                } else if (!isLandscape && isPlayback(playerState)) {
                    setControlsMode(ControlsMode.HIDDEN)
                }
            }
            else -> Unit
        }
    }

    /**
     * The preference is saved even when not expanded; the mode is cleared only if the tutorial is
     * still shown.
     */
    fun onTutorialPassed() {
        TutorialShownPreference.value = true

        doIfExpanded {
            if (controlsModeStateFlow.value == ControlsMode.TUTORIAL) {
                setControlsMode(ControlsMode.HIDDEN)
            }
        }
    }

    /**
     * A left-to-right double tap rewinds BACKWARD, the other way FORWARD. Nothing happens on a
     * locked screen, during the tutorial, outside Playback, or on live content without time shift;
     * Chromecast playback is not checked here.
     */
    fun onDoubleTap(isLeftToRight: Boolean, eventX: Float, eventY: Float) = doIfExpanded {
        val currentMode = controlsModeStateFlow.value
        val progress = (playerState as? PlayerControllerState.Playback)?.playback?.progress
        if (currentMode != ControlsMode.SCREEN_LOCKED &&
            currentMode != ControlsMode.TUTORIAL &&
            progress != null &&
            progress !is PlayerProgress.LiveWithoutTimeShift
        ) rewindByDoubleTap(
            if (isLeftToRight) RewindDirection.BACKWARD
            else RewindDirection.FORWARD,
            eventX,
            eventY
        )
    }

    /**
     * Interaction, Chromecast playback or a non-expanded screen cancel any countdown first. Main
     * controls auto-hide only while playing; volume and brightness indicators always do; every
     * other mode cancels.
     */
    private suspend fun handleControlsHiding(
        isUserInteracting: Boolean,
        currentMode: ControlsMode,
        isPlaying: Boolean,
        screenStatus: PlayerScreenStatus,
        isChromecastPlayback: Boolean,
    ) {
        if (isUserInteracting || isChromecastPlayback || screenStatus != PlayerScreenStatus.EXPANDED) {
            cancelHidingJob()
            return
        }

        when (currentMode) {
            ControlsMode.MAIN_CONTROLS -> {
                if (isPlaying) {
                    hide()
                } else {
                    cancelHidingJob()
                }
            }

            ControlsMode.VOLUME, ControlsMode.BRIGHTNESS -> {
                hide()
            }

            else -> cancelHidingJob()
        }
    }

    /**
     * The reference is cleared as well, so the next hide starts a fresh countdown.
     */
    private fun cancelHidingJob() {
        hideControlsJob?.cancel()
        hideControlsJob = null
    }

    /**
     * A new job starts only when none exists or the last one ended, so repeat emissions don't
     * restart the countdown. Example: volume shown at 0 s and switched to BRIGHTNESS at 3 s still
     * hides at 5 s.
     */
    private suspend fun hide() {
        if (hideControlsJob == null || hideControlsJob?.isActive == false) {
            hideControlsJob = coroutineScope.launch {
                delay(CONTROLS_HIDE_DELAY_MS)
                setControlsMode(ControlsMode.HIDDEN)
            }
        }
    }

    /**
     * Mode rules for a new player state. A non-expanded screen always hides, and an ad hides in
     * any mode.
     */
    private fun onPlayerControllerStateChanged() {
        val currentMode = controlsModeStateFlow.value
        if (screenStatusFlow.value == PlayerScreenStatus.EXPANDED) {
            when (playerState) {
                is PlayerControllerState.Playback -> when (currentMode) {
                    ControlsMode.HIDDEN, ControlsMode.MAIN_CONTROLS -> {
                        if (isChromecastPlayback(playerState)) {
                            setControlsMode(ControlsMode.MAIN_CONTROLS)
                        } else if (isLandscape && !TutorialShownPreference.value) {
                            setControlsMode(ControlsMode.TUTORIAL)
                        }
                    }

                    // Landscape-only indicators go to the main controls on Chromecast and hide in
                    // portrait.
                    ControlsMode.VOLUME, ControlsMode.BRIGHTNESS -> {
                        if (isChromecastPlayback(playerState)) {
                            setControlsMode(ControlsMode.MAIN_CONTROLS)
                        } else if (!isLandscape) {
                            setControlsMode(ControlsMode.HIDDEN)
                        }
                    }
                    // In portrait the related view falls back to the main controls.
                    ControlsMode.RELATED -> {
                        if (!isLandscape) {
                            setControlsMode(ControlsMode.MAIN_CONTROLS)
                        }
                    }
                    ControlsMode.TUTORIAL -> {
                        if (isChromecastPlayback(playerState)) {
                            setControlsMode(ControlsMode.MAIN_CONTROLS)
                        } else if (!isLandscape) {
                            setControlsMode(ControlsMode.HIDDEN)
                        }
                    }
                    else -> Unit
                }

                is PlayerControllerState.Advertising -> {
                    setControlsMode(ControlsMode.HIDDEN)
                }

                is PlayerControllerState.Loading -> when (currentMode) {
                    ControlsMode.VOLUME, ControlsMode.BRIGHTNESS -> {
                        if (!isLandscape) {
                            setControlsMode(ControlsMode.MAIN_CONTROLS)
                        }
                    }

                    ControlsMode.SCREEN_LOCKED, ControlsMode.TUTORIAL -> {
                        setControlsMode(ControlsMode.MAIN_CONTROLS)
                    }

                    ControlsMode.BANDWIDTH_SELECTION,
                    ControlsMode.AUDIO_LANGUAGE_SELECTION,
                    ControlsMode.SUBTITLE_LANGUAGE_SELECTION,
                    ControlsMode.SLEEP_TIMER_SELECTION,
                    -> {
                        setControlsMode(ControlsMode.OPTIONS)
                    }
                    else -> Unit
                }

                is PlayerControllerState.Idle -> when (currentMode) {
                    ControlsMode.VOLUME, ControlsMode.BRIGHTNESS -> {
                        if (!isLandscape) {
                            setControlsMode(ControlsMode.MAIN_CONTROLS)
                        }
                    }

                    ControlsMode.SCREEN_LOCKED, ControlsMode.TUTORIAL -> {
                        setControlsMode(ControlsMode.MAIN_CONTROLS)
                    }

                    ControlsMode.BANDWIDTH_SELECTION,
                    ControlsMode.AUDIO_LANGUAGE_SELECTION,
                    ControlsMode.SUBTITLE_LANGUAGE_SELECTION,
                    ControlsMode.SLEEP_TIMER_SELECTION,
                    -> {
                        setControlsMode(ControlsMode.OPTIONS)
                    }
                    else -> Unit
                }
            }
        } else {
            setControlsMode(ControlsMode.HIDDEN)
        }
    }

    /**
     * Reads the status at call time; handlers written as expressions with it return Unit.
     */
    private fun doIfExpanded(block: () -> Unit) {
        if (screenStatusFlow.value == PlayerScreenStatus.EXPANDED) {
            block()
        }
    }

    private fun setControlsMode(mode: ControlsMode) {
        controlsModeStateFlow.value = mode
    }

    /**
     * States other than Playback never count as Chromecast.
     */
    private fun isChromecastPlayback(playerState: PlayerControllerState): Boolean =
        (playerState as? PlayerControllerState.Playback)?.playerType == PlayerControllerState.PlayerType.Chromecast

    /**
     * Unlike isPlayback, requires Playback that isn't paused.
     */
    private fun isPlaying(playerControllerState: PlayerControllerState) =
        playerControllerState is PlayerControllerState.Playback &&
                !playerControllerState.playback.paused

    private fun isPlayback(playerControllerState: PlayerControllerState) =
        playerControllerState is PlayerControllerState.Playback

    private fun isAdPlaying(playerControllerState: PlayerControllerState) =
        playerControllerState is PlayerControllerState.Advertising

    companion object {
        /**
         * Auto-hide delay, counted from the first emission that schedules hiding.
         */
        private const val CONTROLS_HIDE_DELAY_MS = 5_000L
    }
}
