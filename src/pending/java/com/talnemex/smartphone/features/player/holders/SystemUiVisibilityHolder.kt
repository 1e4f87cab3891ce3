/*
 * Handles touch input and system-bar insets for the player screen. Touches on the overlay are
 * reported as Touch events and given to the overlay container first. Only if the container does
 * not consume them do they reach a gesture detector, which turns taps, side double taps,
 * horizontal flings and vertical scrolls into PlayerGestures events. Both inset changes and update
 * calls end in applyInsets, which pads the views from the cached insets and the latest content and
 * expansion state. systemBarsVisible, set through setSystemBarsVisible, is read both when insets
 * are cached and when scrolls are handled.
 */
package com.talnemex.smartphone.features.player.holders

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.material.appbar.MaterialToolbar
import by.a1.common.content.ContentIdentity
import by.a1.common.content.isChannel
import by.a1.common.player.states.PlayerControllerState
import com.talnemex.kotlin.extensions.view.applyPadding
import com.talnemex.kotlin.extensions.view.setInsetsListener
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus
import by.a1.smartphone.screens.main.MainActivity
import com.talnemex.utils.Logger
import databinding.PlayerBinding
import kotlin.math.abs
import playercontrols.ControlsUiMode

class SystemUiVisibilityHolder(
    private val activity: AppCompatActivity,
    private val binding: PlayerBinding,
    private val onGestureEvent: (PlayerGestures.Event) -> Unit,
    private val emulateDragOnRelatedContent: (MotionEvent, MotionEvent) -> Boolean,
    private val finishDragEmulation: () -> Unit,
) {
    /**
     * When true, cached top and bottom insets are zeroed and vertical scrolls are acted on. When
     * false, every scroll is ignored.
     */
    private var systemBarsVisible: Boolean = false

    /**
     * These stay 0 until the first inset dispatch, so an update before then applies no inset
     * padding.
     */
    private var topInset: Int = 0
    private var bottomInset: Int = 0
    private var endInset: Int = 0

    private var contentIdentity: ContentIdentity? = null
    private var controlsUiMode: ControlsUiMode? = null
    private val touchHandlingOverlay: View = binding.touchHandlingOverlay
    private val overlayContainer: FrameLayout = binding.overlayContainer
    private val playerToolbar: MaterialToolbar = binding.playerToolbar
    private val advertisementContainer: FrameLayout = binding.advertisementContainer

    private var playerControllerState: PlayerControllerState =
        PlayerControllerState.contentWithAvailability

    /**
     * Starts true, so padding treats the player as expanded until the first update arrives.
     */
    private var isExpanded: Boolean = true

    init {
        touchHandlingOverlay.setOnTouchListener { _, event ->
            val tag = javaClass.name
            if (Logger.isEnabled()) {
                Logger.debug(tag, event.action.toString())
            }
            // Every action other than UP and CANCEL, including DOWN and MOVE, counts as ongoing
            // dragging. Only lifting the finger or a cancelled gesture ends drag emulation.
            val isDragging = event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL
            onGestureEvent(PlayerGestures.Event.Touch(isDragging))
            if (!isDragging) {
                finishDragEmulation()
            }
            // If dispatching to the container throws, getOrNull yields null and the event falls
            // through to the detector. The detector is declared below this init block, which works
            // only because this listener runs on later touches, after construction.
            runCatching {
                overlayContainer.dispatchTouchEvent(event)
            }.getOrNull() == true || gestureDetector.onTouchEvent(event)
        }

        overlayContainer.setInsetsListener { _, insets, _ ->
            val safeDrawingInsets = insets.f(WindowInsetsCompat.Type.h())

            // While the bars are shown, top and bottom padding is dropped; the right inset is kept
            // in both cases.
            topInset = if (systemBarsVisible) 0 else safeDrawingInsets.top
            bottomInset = if (systemBarsVisible) 0 else safeDrawingInsets.bottom
            endInset = safeDrawingInsets.right

            applyInsets()

            insets
        }
    }

    fun setSystemBarsVisible(value: Boolean) {
        systemBarsVisible = value

        // The cast requires the activity to be a MainActivity and throws ClassCastException
        // otherwise.
        val insetsController = (activity as MainActivity).insetsController
        if (value) {
            insetsController.b(WindowInsetsCompat.Type.h())
            insetsController.g(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        } else {
            insetsController.h(WindowInsetsCompat.Type.h())
        }

        ViewCompat.p0(playerToolbar)
        ViewCompat.p0(advertisementContainer)
    }

    fun update(
        state: PlayerControllerState,
        controlsUiModeState: ControlsUiMode,
        playerUiScreenStatus: PlayerScreenStatus,
        contentIdentity: ContentIdentity?
    ) {
        playerControllerState = state
        this.contentIdentity = contentIdentity
        isExpanded = playerUiScreenStatus == PlayerScreenStatus.EXPANDED
        this.controlsUiMode = controlsUiModeState

        applyInsets()
    }

    /**
     * Expanded channel content gives the ad container topInset and the root 0. Expanded
     * non-channel content gives the ad container 0 and the root bottomInset. Collapsed content
     * gives 0 to both.
     */
    private fun applyInsets() {
        playerToolbar.applyPadding(top = topInset, end = endInset)
        advertisementContainer.applyPadding(top = if (isExpanded && contentIdentity.isChannel) {
            topInset
        } else {
            0
        })
        binding.root.applyPadding(
            bottom = if (contentIdentity.isChannel || !isExpanded) 0 else bottomInset,
        )

        binding.playerControls.root.applyPadding(end = endInset)
        binding.relatedContent.root.applyPadding(end = endInset)
    }

    private val gestureDetector = GestureDetectorCompat(
        binding.root.context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent) = true
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                onGestureEvent(PlayerGestures.Event.SingleTap)
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Only handle double tap on specific areas
                val leftHandBorder = binding.root.width * 0.35
                val rightHandBorder = binding.root.width * (1 - 0.35)

                val handled = e.x < leftHandBorder || e.x > rightHandBorder
                if (handled) {
                    onGestureEvent(
                        PlayerGestures.Event.DoubleTap(
                            e.x < leftHandBorder,
                            e.x,
                            e.y,
                        ),
                    )
                }

                return handled
            }

            override fun onFling(
                event: MotionEvent?,
                event2: MotionEvent,
                velocityX: Float,
                velocityY: Float,
            ): Boolean {
                if (event != null) {
                    val distanceY = event2.y - event.y
                    val distanceX = event2.x - event.x
                    // Horizontal travel must exceed vertical travel and a tenth of the overlay
                    // width (integer division, so over 108 px on a 1080 px overlay). The velocity
                    // must then pass the threshold in either direction, and its sign picks the
                    // Fling direction.
                    if (abs(distanceX) > abs(distanceY) && abs(distanceX) > touchHandlingOverlay.width / 10) {
                        if (velocityX > SWIPE_THRESHOLD_VELOCITY) {
                            onGestureEvent(PlayerGestures.Event.Fling(true))
                            return true
                        } else if (velocityX < -SWIPE_THRESHOLD_VELOCITY) {
                            onGestureEvent(PlayerGestures.Event.Fling(false))
                            return true
                        }
                    }
                }
                return false
            }

            override fun onScroll(
                event: MotionEvent?,
                event2: MotionEvent,
                distanceX: Float,
                distanceY: Float,
            ): Boolean {
                // Scrolls count only while the bars are visible and the movement since the down
                // event is at least as vertical as it is horizontal.
                if (systemBarsVisible) {
                    if (event != null && abs(event.x - event2.x) <= abs(event.y - event2.y)) {
                        return handleScroll(distanceY, event, event2)
                    }
                }
                return false
            }

            // Locked controls return false, so the scroll is not consumed. A collapsed
            // related-content panel forwards both events to drag emulation. All other modes,
            // including null, ignore the scroll.
            private fun handleScroll(
                distanceY: Float,
                event: MotionEvent,
                event2: MotionEvent
            ) = when (controlsUiMode) {
                is ControlsUiMode.Controls -> if ((controlsUiMode as ControlsUiMode.Controls).isLocked) {
                    false
                } else {
                    dispatchVolumeGesture(distanceY, event)
                    true
                }

                is ControlsUiMode.Panel.RelatedContent.Collapsed -> emulateDragOnRelatedContent(event, event2)
                else -> false
            }

            private fun dispatchVolumeGesture(distanceY: Float, event: MotionEvent) {
                // distanceY is the step since the previous scroll callback, positive when the
                // finger moves up, divided by half the overlay height. On a 1000 px overlay a 50
                // px step gives 0.1. The side flag uses the x of the down event, so the half
                // chosen at touch-down holds for the whole scroll.
                val distanceVolume = distanceY / (touchHandlingOverlay.height / 2)
                val minX = touchHandlingOverlay.width / 2
                onGestureEvent(PlayerGestures.Event.VerticalScroll(event.x < minX, distanceVolume))
            }


        },
    )

    private companion object {
        // Compared with the fling velocity that GestureDetector reports in pixels per second.
        const val SWIPE_THRESHOLD_VELOCITY = 100
    }
}
