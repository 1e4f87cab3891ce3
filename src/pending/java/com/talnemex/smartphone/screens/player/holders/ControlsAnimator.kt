/*
 * Moves the player's overlay views between a few prebuilt ConstraintSet layouts of the controls
 * container, and animates each change with one shared transition set. All sets are built once at
 * construction from the container's inflated layout, each derived from an earlier one, and the
 * toolbar-only set is applied right away. Callers then drive it through applyState, which keeps
 * the last controller state, related content and related-visibility flag, so a later call may pass
 * only the input that changed. A set is applied only when it differs from the current one.
 */
package com.talnemex.smartphone.screens.player.holders

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.talnemex.kotlin.extensions.constraint.cloneFromLayout
import com.talnemex.kotlin.extensions.constraint.cloneFromSet
import com.talnemex.kotlin.extensions.constraint.cloneWithChanges
import com.talnemex.smartphone.DimenResources
import com.talnemex.smartphone.IdResources
import com.talnemex.smartphone.features.related.RelatedContent
import com.talnemex.smartphone.screens.player.state.PlayerControllerState
import com.talnemex.smartphone.screens.player.state.PlayerOverlayState
import com.talnemex.widgets.AutoResizeTextView

class ControlsAnimator(private val rootView: ViewGroup) {
    private val controlsContainer = rootView.findViewById<ConstraintLayout>(IdResources.controlsContainer)
    private val controlsShadow = rootView.findViewById<View>(IdResources.controlsShadow)
    private val accessibilityOverlay =
        rootView.findViewById<ConstraintLayout>(IdResources.accessibilityOverlayRoot)
    private val relatedContentCoordinator =
        rootView.findViewById<CoordinatorLayout>(IdResources.relatedContentCoordinator)
    private val centerPlaybackControls =
        rootView.findViewById<ConstraintLayout>(IdResources.centerPlaybackControls)
    private val bottomPlaybackControls =
        rootView.findViewById<ConstraintLayout>(IdResources.bottomPlaybackControls)
    private val toolbar = rootView.findViewById<Toolbar>(IdResources.playerToolbar)
    private val timedText = rootView.findViewById<TextView>(IdResources.timedText)
    private val bufferingLabel = rootView.findViewById<AutoResizeTextView>(IdResources.bufferingLabel)
    private val tutorialContainer = rootView.findViewById<ConstraintLayout>(IdResources.tutorialContainer)

    /**
     * The toolbar slides in from the top, and the bottom controls and related-content coordinator
     * slide from the bottom; the two further transitions add more targets, so timedText and the
     * related coordinator each appear in more than one transition.
     */
    private val visibilityTransition = TransitionSet().apply {
        addTransition(Slide(Gravity.TOP).apply { addTarget(toolbar) })

        addTransition(
            Slide(
                Gravity.BOTTOM
            ).apply { addTarget(bottomPlaybackControls) }
        )
        addTransition(
            Slide(
                Gravity.BOTTOM
            ).apply { addTarget(relatedContentCoordinator) }
        )
        addTransition(
            f.t.c().apply {
                addTarget(timedText)
                addTarget(bufferingLabel)
                addTarget(relatedContentCoordinator)
                addTarget(bottomPlaybackControls)
            }
        )
        addTransition(
            f.t.d().apply {
                addTarget(accessibilityOverlay)
                addTarget(centerPlaybackControls)
                addTarget(controlsShadow)
                addTarget(timedText)
                addTarget(tutorialContainer)
            }
        )
    }

    /**
     * Snapshot of the container as inflated; every set below is built from it directly or through
     * another set, so it must be declared before them.
     */
    private val defaultConstraints = ConstraintSet().apply {
        cloneFromLayout(controlsContainer)
    }

    private val tutorialWithShadowConstraints = ConstraintSet().apply {
        cloneWithChanges(defaultConstraints) {
            show(
                tutorialContainer, controlsShadow
            )
        }
    }

    private val toolbarOnlyConstraints = ConstraintSet().apply {
        cloneWithChanges(defaultConstraints) {
            show(
                toolbar, controlsShadow
            )
        }
    }

    /**
     * Adds the bottom and center controls on top of the toolbar-only set, so playback also keeps
     * what that set shows.
     */
    private val playbackControlsConstraints = ConstraintSet().apply {
        cloneWithChanges(toolbarOnlyConstraints) {
            show(
                bottomPlaybackControls, centerPlaybackControls
            )
        }
    }

    /**
     * This is the playback set plus a bottom margin on the bottom controls. It is chosen only
     * outside loading with related content visible.
     */
    private val playbackControlsWithMarginConstraints = ConstraintSet().apply {
        cloneFromSet(playbackControlsConstraints)
        setMargin(
            bottomPlaybackControls.id, ConstraintSet.BOTTOM,
            bottomPlaybackControls.resources.getDimensionPixelSize(DimenResources.default_item_padding_3x)
        )
    }

    /**
     * Starts from the playback set and hides both control groups and the timed text, leaving what
     * the toolbar-only set showed.
     */
    private val playbackControlsRelatedOnlyConstraints = ConstraintSet().apply {
        cloneWithChanges(playbackControlsConstraints) {
            hide(
                bottomPlaybackControls, centerPlaybackControls, timedText
            )
        }
    }

    /**
     * Applied during construction, so the container shows the toolbar-only layout before the first
     * applyState.
     */
    private var currentConstraints = toolbarOnlyConstraints.also { it.applyTo(controlsContainer) }
    private var playerControllerState: PlayerControllerState? = null
    private var relatedVisible = true
    private var relatedContentState: RelatedContent? = null

    /**
     * Each argument defaults to the value stored by the previous call; for example,
     * applyState(relatedVisible = false) recomputes with the last controller and related-content
     * states and changes only the flag.
     */
    fun applyState(
        playerControllerState: PlayerControllerState? = this.playerControllerState,
        relatedContentState: RelatedContent? = this.relatedContentState,
        relatedVisible: Boolean = this.relatedVisible
    ) {
        // Related content counts as visible only when it has loaded and the flag is true; a null
        // or unloaded state hides it even when the flag is set.
        val isRelatedVisible =
            relatedContentState is RelatedContent.RelatedContentLoaded && relatedVisible
        val overlayState = playerControllerState?.overlayState

        // Example: a Playback overlay with relatedOnly false while the controller state is
        // Buffering yields toolbarOnlyConstraints; a null controller state or any unmatched
        // overlay falls to the same set.
        val newConstraints = when {
            overlayState is PlayerOverlayState.Visible.Controls.Playback -> {
                val isLoading = isLoadingState(playerControllerState)
                // relatedOnly is checked before loading. While loading or buffering, the
                // Playback overlay shows only the toolbar.
                when {
                    overlayState.relatedOnly -> playbackControlsRelatedOnlyConstraints
                    !isLoading && isRelatedVisible -> playbackControlsWithMarginConstraints
                    !isLoading -> playbackControlsConstraints
                    else -> toolbarOnlyConstraints
                }
            }
            overlayState is PlayerOverlayState.Visible.Tutorial -> tutorialWithShadowConstraints
            overlayState is PlayerOverlayState.Default -> defaultConstraints
            else -> toolbarOnlyConstraints
        }
        if (currentConstraints != newConstraints) {
            // No animation when leaving the tutorial while related content is hidden
            if (this.playerControllerState?.overlayState !is PlayerOverlayState.Visible.Tutorial || relatedVisible) {
                // Must run before applyTo so that the transition records the layout both before
                // and after the change.
                TransitionManager.beginDelayedTransition(rootView, visibilityTransition)
            }
            newConstraints.applyTo(controlsContainer)
        }
        this.playerControllerState = playerControllerState
        currentConstraints = newConstraints
        this.relatedVisible = relatedVisible
        this.relatedContentState = relatedContentState
    }

    /**
     * Loading and Buffering both count; a null state does not.
     */
    private fun isLoadingState(playerControllerState: PlayerControllerState?) =
        playerControllerState is PlayerControllerState.Loading || playerControllerState is PlayerControllerState.Buffering
}
