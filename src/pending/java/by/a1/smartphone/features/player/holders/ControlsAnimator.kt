/*
 * Switches the player controls container between a fixed group of constraint sets and animates
 * each switch with one shared transition. The choice depends on the controller state, the controls
 * UI mode, related content, the fullscreen flag and the screen status. Every set derives from the
 * base noUiSet, each adding or hiding views. update caches all of its inputs, so callers can pass
 * only what changed. A set is applied only when the choice differs from the current one.
 */
package by.a1.smartphone.features.player.holders

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import by.a1.common.content.accessability.isReadyToWatch
import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.PlayerControllerState
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ScreenPlayerBinding
import by.a1.smartphone.features.player.state.ControlsUiModeState
import by.a1.smartphone.features.player.state.PlayerScreenStatus
import com.talnemex.kotlin.extensions.constraint.from

class ControlsAnimator(
    val binding: ScreenPlayerBinding,
    private val isAudioPlayer: Boolean,
) {
    private val controlsContainer = binding.controlsContainer
    private val controlsShadow = binding.controlsShadow
    private val accessibilityOverlayRoot = binding.accessibilityOverlayRoot.root
    private val relatedContentCoordinator = binding.relatedContentCoordinator.root
    private val centerPlaybackControls = binding.centerPlaybackControls.root
    private val bottomPlaybackControls = binding.bottomPlaybackControls.root
    private val toolbar = binding.playerToolbar
    private val timedText = binding.timedText
    private val bufferingLabel = binding.bufferingLabel
    private val tutorialContainer = binding.tutorialContainer

    /**
     * The toolbar slides up and the bottom controls and related content slide down. ChangeBounds
     * moves views whose position shifts between sets, and Fade covers the center controls, the
     * shadow, the overlay, the subtitles and the tutorial.
     */
    private val transition = TransitionSet()
        .addTransition(Slide(Gravity.TOP).addTarget(toolbar))
        .addTransition(Slide(Gravity.BOTTOM).addTarget(bottomPlaybackControls))
        .addTransition(Slide(Gravity.BOTTOM).addTarget(relatedContentCoordinator))
        .addTransition(
            ChangeBounds()
                .addTarget(timedText)
                .addTarget(bufferingLabel)
                .addTarget(relatedContentCoordinator)
                .addTarget(bottomPlaybackControls)
        )
        .addTransition(
            Fade()
                .addTarget(accessibilityOverlayRoot)
                .addTarget(centerPlaybackControls)
                .addTarget(controlsShadow)
                .addTarget(timedText)
                .addTarget(tutorialContainer)
        )

    /**
     * The base set is built from the container itself; each set below starts from it or from a set
     * derived from it.
     */
    private val noUiSet: ConstraintSet = ConstraintSet().from(controlsContainer)
    private val tutorialWithShadow = ConstraintSet().from(noUiSet) {
        show(tutorialContainer, controlsShadow)
    }
    private val toolbarOnlySet = ConstraintSet().from(noUiSet) {
        show(toolbar, controlsShadow)
    }
    /**
     * Because it starts from toolbarOnlySet, this set shows the toolbar, the shadow and both
     * control groups.
     */
    private val playbackControlsSet = ConstraintSet().from(toolbarOnlySet) {
        show(bottomPlaybackControls, centerPlaybackControls)
    }.apply {
        // Audio player keeps the playback controls stacked at the bottom without preview
        if (isAudioPlayer) {
            // Without the top constraint, the center controls are held only by their bottom edge,
            // and the bottom controls are then pinned directly above them.
            clear(R.id.centerPlaybackControls, ConstraintSet.TOP)
            connect(R.id.centerPlaybackControls, ConstraintSet.BOTTOM, R.id.controllsBottomOffset, ConstraintSet.TOP, 0)
            connect(R.id.bottomPlaybackControls, ConstraintSet.BOTTOM, R.id.centerPlaybackControls, ConstraintSet.TOP, 0)
            setVisibility(R.id.preview, View.GONE)
            setVisibility(R.id.controlsShadow, View.GONE)
            setVisibility(R.id.fullscreenIcon, View.GONE)
        }
    }
    /**
     * Same as playbackControlsSet, plus a bottom margin of default_item_padding_3x pixels on the
     * bottom controls; chosen when related content is present in fullscreen.
     */
    private val playbackControlsWithRelatedContentOffset = ConstraintSet().from(playbackControlsSet).apply {
        setMargin(
            R.id.bottomPlaybackControls,
            ConstraintSet.BOTTOM,
            bottomPlaybackControls.resources.getDimensionPixelSize(R.dimen.default_item_padding_3x)
        )
    }
    /**
     * Keeps the toolbar and shadow but hides the playback controls and subtitles, for when the
     * related panel is expanded.
     */
    private val playbackControlsRelatedOnly = ConstraintSet().from(playbackControlsSet) {
        hide(bottomPlaybackControls, centerPlaybackControls, timedText)
    }

    /**
     * In these statuses no controls are shown and no transition is animated.
     */
    private val screenStatusListWithoutUi = listOf(
        PlayerScreenStatus.PIP,
        PlayerScreenStatus.COLLAPSED,
    )

    /**
     * Starts as noUiSet to match what init applies, so a first update that also picks noUiSet does
     * nothing.
     */
    private var currentSet = noUiSet
    private var lastState: PlayerControllerState? = null
    private var controlsUiModeState: ControlsUiModeState? = null
    private var isFullscreen: Boolean = false
    private var relatedContentState: RelatedContentState? = null
    private var screenStatus: PlayerScreenStatus? = null

    init {
        noUiSet.applyTo(controlsContainer)
    }

    /**
     * Omitted arguments fall back to the cached values, so update(screenStatus = PIP) re-evaluates
     * with the previous state and mode, whereas an explicit null replaces the cached value.
     */
    fun update(
        state: PlayerControllerState? = lastState,
        controlsUiModeState: ControlsUiModeState? = this.controlsUiModeState,
        relatedContentState: RelatedContentState? = this.relatedContentState,
        isFullscreen: Boolean = this.isFullscreen,
        screenStatus: PlayerScreenStatus? = this.screenStatus,
    ) {
        val isReadyToWatch = state?.contentWithAvailability?.watchAvailability?.isReadyToWatch() == true
        val relatedContentFullscreen = relatedContentState is RelatedContentState.Content && isFullscreen

        // Screen status is checked first, so PIP and COLLAPSED hide everything regardless of mode.
        // For example, Controls mode with a Playback state, related Content and fullscreen gives
        // playbackControlsWithRelatedContentOffset; the same without fullscreen gives
        // playbackControlsSet.
        val nextSet: ConstraintSet = when {
            screenStatusListWithoutUi.contains(screenStatus) -> noUiSet
            controlsUiModeState is ControlsUiModeState.Shown.WithOptions.Controls -> {
                when {
                    controlsUiModeState.relatedExpanded -> playbackControlsRelatedOnly
                    isPlayback(state) && relatedContentFullscreen -> playbackControlsWithRelatedContentOffset
                    isPlayback(state) -> playbackControlsSet
                    isReadyToWatch -> toolbarOnlySet
                    else -> noUiSet
                }
            }
            controlsUiModeState is ControlsUiModeState.Shown.Tutorial -> tutorialWithShadow
            controlsUiModeState is ControlsUiModeState.Hidden -> {
                // When hidden, the audio player still keeps its playback controls on the expanded
                // screen.
                if (isAudioPlayer && screenStatus == PlayerScreenStatus.EXPANDED) {
                    playbackControlsSet
                } else {
                    noUiSet
                }
            }
            // Any other mode, including a null one, falls back to the toolbar only if the content
            // is ready to watch.
            isReadyToWatch -> toolbarOnlySet
            else -> noUiSet
        }

        if (currentSet != nextSet) {
            // The change is animated unless the tutorial is shown outside fullscreen or the status
            // hides the UI; in those cases the set is applied instantly.
            if ((controlsUiModeState !is ControlsUiModeState.Shown.Tutorial || isFullscreen) &&
                !screenStatusListWithoutUi.contains(screenStatus)
            ) {
                // This must run before applyTo so the transition captures the starting layout.
                TransitionManager.beginDelayedTransition(binding.root as ViewGroup, transition)
            }
            nextSet.applyTo(controlsContainer)
            currentSet = nextSet
        }

        // Cached only after the set is applied, so the next partial update reuses these inputs.
        lastState = state
        this.controlsUiModeState = controlsUiModeState
        this.isFullscreen = isFullscreen
        this.relatedContentState = relatedContentState
        this.screenStatus = screenStatus
    }

    private fun isPlayback(state: PlayerControllerState?) = state is PlayerControllerState.Playback
}
