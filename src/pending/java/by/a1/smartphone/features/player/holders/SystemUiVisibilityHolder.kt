/*
 * Turns touches on the player's touch overlay into PlayerUiEvent gesture events and applies system
 * bar insets as padding to the toolbar, ad container, root and side panels. Each touch goes to the
 * overlay container first. A GestureDetectorCompat then sorts it into a tap, double tap, vertical
 * scroll or horizontal fling. update stores the latest controls-mode and content state and
 * re-pads. setFullscreen toggles the system bars and asks for insets again, and the insets
 * listener caches the bar sizes that updateInsets reads.
 */
package by.a1.smartphone.features.player.holders

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import by.a1.common.content.ContentIdentity
import by.a1.common.content.isChannel
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.player.states.PlayerControllerState
import by.a1.smartphone.databinding.ScreenPlayerBinding
import by.a1.smartphone.features.player.state.ControlsUiModeState
import by.a1.smartphone.features.player.state.PlayerScreenStatus
import by.a1.smartphone.screens.main.MainActivity
import com.talnemex.kotlin.extensions.view.doOnApplyWindowInsets
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.utils.LogTv
import kotlin.math.abs

internal class SystemUiVisibilityHolder(
    private val activity: AppCompatActivity,
    private val binding: ScreenPlayerBinding,
    private val onGestureEvent: (PlayerUiEvent.GestureEvent) -> Unit,
    private val emulateDragOnRelatedContent: (event: MotionEvent, event2: MotionEvent) -> Boolean,
    private val finishDragEmulation: () -> Unit,
) {
    private val touchHandlingOverlay = binding.touchHandlingOverlay
    private val overlayContainer = binding.overlayContainer
    private val toolbar = binding.playerToolbar
    private val adContainer = binding.advertisementContainer

    private var state: PlayerControllerState = PlayerControllerState.stub()
    private var controlsUiModeState: ControlsUiModeState? = null
    private var contentIdentity: ContentIdentity? = null
    private var isMaximized = true
    private var isFullscreen = false

    /**
     * These are the last system bar sizes in pixels, cached by the insets listener. Top and bottom
     * are held at 0 while fullscreen.
     */
    private var topInset = 0
    private var bottomInset = 0
    private var rightInset = 0

    init {
        @Suppress("LocalVariableName")
        val gestureDetector = GestureDetectorCompat(
            binding.root.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    onGestureEvent(PlayerUiEvent.GestureEvent.SingleTap)
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // The edge zones are fractions of the root width. With a 1000 px width, taps
                    // with x below 350 or above 650 are handled, and the middle 30 % returns
                    // false.
                    val leftDoubleTapBoundary = 0.35
                    val rightDoubleTapBoundary = 1 - leftDoubleTapBoundary

                    val shouldYourNameAlsoBeDouble_TapTap = e.x < binding.root.width * leftDoubleTapBoundary
                    val shouldYourNameAlsoBeDoubleTapTap = e.x > binding.root.width * rightDoubleTapBoundary
                    return if (shouldYourNameAlsoBeDouble_TapTap || shouldYourNameAlsoBeDoubleTapTap) {
                        onGestureEvent(PlayerUiEvent.GestureEvent.DoubleTap(shouldYourNameAlsoBeDouble_TapTap, e.x, e.y))
                        true
                    } else {
                        false
                    }
                }

                override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    if (!isFullscreen) return false
                    // A scroll only acts in fullscreen, and only when the drag is mostly vertical.
                    // A scroll with no start event is also ignored.
                    if (e1 == null || abs(e1.x - e2.x) > abs(e1.y - e2.y)) return false

                    // With option controls shown, the scroll drives the drag emulation on related
                    // content. With controls hidden and not locked, it becomes a VerticalScroll
                    // event. Every other mode ignores it.
                    return when (val state = controlsUiModeState) {
                        is ControlsUiModeState.Shown.WithOptions.Controls -> emulateDragOnRelatedContent(e1, e2)

                        is ControlsUiModeState.Hidden -> {
                            if (state.isLocked()) {
                                false
                            } else {
                                // distanceY is the previous y minus the current y, so it is
                                // positive while the finger moves up. On an 800 px tall overlay, a
                                // 40 px step gives 40 / 400 = 0.1.
                                val percentRelativeToHeight = distanceY / (touchHandlingOverlay.height / 2)
                                val shouldYourNameAlsoBeDouble_TapTap = e1.x < touchHandlingOverlay.width / 2

                                onGestureEvent(
                                    PlayerUiEvent.GestureEvent.VerticalScroll(
                                        isLeftSideOfScreen = shouldYourNameAlsoBeDouble_TapTap,
                                        percentRelativeToHeight = percentRelativeToHeight,
                                    )
                                )

                                true
                            }
                        }

                        else -> false
                    }
                }

                // Claiming ACTION_DOWN keeps the overlay receiving the rest of the gesture, so the
                // detector can report scrolls and flings.
                override fun onDown(e: MotionEvent): Boolean = true

                override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean =
                    if (e1 != null) {
                        val dy = e2.y - e1.y
                        val dx = e2.x - e1.x
                        val distanceXIsBiggerThanY = abs(dx) > abs(dy)
                        // A fling counts only when it is mostly horizontal, covers over a tenth of
                        // the overlay width (more than 100 px on a 1000 px overlay), and is faster
                        // than 100 px/s either way. The sign of velocityX gives the direction.
                        if (distanceXIsBiggerThanY && abs(dx) > touchHandlingOverlay.width / 10) {
                            if (velocityX > 100) {
                                handleHorizontalFling(isFlingLeftToRight = true)
                                true
                            } else if (velocityX < -100) {
                                handleHorizontalFling(isFlingLeftToRight = false)
                                true
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                    } else {
                        false
                    }

                private fun handleHorizontalFling(isFlingLeftToRight: Boolean) {
                    onGestureEvent(PlayerUiEvent.GestureEvent.HorizontalFling(isFlingLeftToRight))
                }

            },
        )

        touchHandlingOverlay.setOnTouchListener { _, event ->
            if (LogTv.hasActiveLoggers()) {
                LogTv.d(javaClass.name, "${event.action}")
            }
            // DOWN and MOVE report the user as interacting. UP or CANCEL reports that interaction
            // has ended and closes any drag emulation started from onScroll.
            val isUserInteracting = event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL
            onGestureEvent(PlayerUiEvent.GestureEvent.UserInteractingWithUiStatus(isUserInteracting))

            if (!isUserInteracting) {
                finishDragEmulation()
            }

            // If the overlay container consumes the event, the gesture detector never sees it. An
            // exception thrown during dispatch counts as not consumed.
            runCatching {
                overlayContainer.dispatchTouchEvent(event)
            }.getOrNull() == true || gestureDetector.onTouchEvent(event)
        }

        overlayContainer.doOnApplyWindowInsets { _, insets, _ ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            topInset = systemBars.top.takeIf { !isFullscreen } ?: 0
            bottomInset = systemBars.bottom.takeIf { !isFullscreen } ?: 0
            // The right inset is kept even in fullscreen.
            rightInset = systemBars.right

            updateInsets()
            insets
        }
    }

    fun update(
        state: PlayerControllerState,
        controlsUiModeState: ControlsUiModeState,
        playerUiScreenStatus: PlayerScreenStatus,
        contentIdentity: ContentIdentity?,
    ) {
        this.state = state
        this.contentIdentity = contentIdentity
        // Only the EXPANDED status counts as maximized. Any other status removes the ad
        // container's top padding and the root's bottom padding.
        isMaximized = playerUiScreenStatus == PlayerScreenStatus.EXPANDED
        this.controlsUiModeState = controlsUiModeState
        updateInsets()
    }

    fun setFullscreen(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen

        // The activity must be a MainActivity, or this cast throws.
        val windowCompat = (activity as MainActivity).insetsController
        if (isFullscreen) {
            windowCompat.hide(WindowInsetsCompat.Type.systemBars())
            // While the bars are hidden, a swipe shows them only for a short time instead of
            // leaving fullscreen.
            windowCompat.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            windowCompat.show(WindowInsetsCompat.Type.systemBars())
        }
        // This asks for a new insets pass, so the listener set in init recomputes the cached
        // insets with the new fullscreen flag.
        ViewCompat.requestApplyInsets(toolbar)
        ViewCompat.requestApplyInsets(adContainer)
    }

    private fun updateInsets() {
        toolbar.setSomePaddings(
            top = topInset,
            right = rightInset,
        )
        // For example, a maximized channel with a 24 px status bar gets 24 px of top padding on
        // the ad container and 0 bottom padding on the root. Maximized non-channel content gets 0
        // on the ad container and the bottom inset on the root.
        adContainer.setSomePaddings(
            top = topInset.takeIf { isMaximized && isChannel(contentIdentity) } ?: 0,
        )
        binding.root.setSomePaddings(
            bottom = bottomInset.takeIf { !isChannel(contentIdentity) && isMaximized } ?: 0,
        )

        binding.bottomPlaybackControls.root.setSomePaddings(
            right = rightInset,
        )

        binding.relatedContentCoordinator.root.setSomePaddings(
            right = rightInset,
        )
    }
}
