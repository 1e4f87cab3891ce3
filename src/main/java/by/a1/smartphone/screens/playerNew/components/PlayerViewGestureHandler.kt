/*
 * Turns raw touch events from a PlayerView into player gestures through a GestureDetector: single
 * taps, double-taps split by screen half, at most one horizontal swipe per touch, and repeated
 * vertical scroll deltas. onTouch must receive every event. Its ACTION_DOWN branch resets the
 * scroll totals and swipe flag that onScroll accumulates, and it reports interaction start and end
 * around the detector.
 */
package by.a1.smartphone.screens.playerNew.components

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.media3.ui.PlayerView
import by.a1.smartphone.screens.playerNew.components.gesture.PlayerGestureCallbacks
import kotlin.math.abs

/**
 * Handles touch events forwarded from a [PlayerView] and delegates semantic gestures to
 * [PlayerGestureCallbacks]:
 *
 * - Single tap → [PlayerGestureCallbacks.onSingleTap]
 * - Double-tap → [PlayerGestureCallbacks.onDoubleTap] (left/right of center, with raw coords)
 * - Horizontal swipe (once per gesture) → [PlayerGestureCallbacks.onHorizontalSwipe]
 * - Vertical scrolling → [PlayerGestureCallbacks.onVerticalScroll] with a normalized, halved delta.
 */
internal class PlayerViewGestureHandler(
    private val playerView: PlayerView,
    private var callbacks: PlayerGestureCallbacks,
    private var verticalGesturesEnabled: Boolean,
) : GestureDetector.SimpleOnGestureListener(),
    GestureDetector.OnDoubleTapListener {

    /**
     * Long-press is off, so a held finger is never reported as a long press.
     */
    private val detector = GestureDetector(playerView.context, this).apply {
        setOnDoubleTapListener(this@PlayerViewGestureHandler)
        setIsLongpressEnabled(false)
    }

    /**
     * The totals are summed over one touch sequence and cleared on ACTION_DOWN.
     */
    private var totalScrollX = 0f
    private var totalScrollY = 0f
    private var horizontalHandled = false

    /**
     * Scroll totals are left untouched, so a gesture already in progress continues under the new
     * callbacks and flag.
     */
    fun updateConfig(newCallbacks: PlayerGestureCallbacks, verticalEnabled: Boolean) {
        callbacks = newCallbacks
        verticalGesturesEnabled = verticalEnabled
    }

    /** Forwards raw touch events to the detector, reporting when the user starts and stops interacting. */
    fun onTouch(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                totalScrollX = 0f
                totalScrollY = 0f
                horizontalHandled = false
                callbacks.onUserInteracting(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                callbacks.onUserInteracting(false)
            }
        }
        // The reset above runs before the detector sees ACTION_DOWN, so onScroll always starts a
        // new touch from zero.
        detector.onTouchEvent(event)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        callbacks.onSingleTap()
        callbacks.onUserInteracting(false)
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // If the view is not yet measured (width 0), the display width decides left or right.
        val width = if (playerView.width > 0) playerView.width else playerView.context.resources.displayMetrics.widthPixels
        val isLeft = e.x < width / 2f
        callbacks.onDoubleTap(isLeft, e.x, e.y)
        callbacks.onUserInteracting(false)
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float,
    ): Boolean {
        // distanceX is the previous x minus the current x, so negating it makes a rightward drag
        // positive.
        totalScrollX += -distanceX
        totalScrollY += distanceY

        val containerWidth = if (playerView.width > 0) playerView.width else playerView.context.resources.displayMetrics.widthPixels
        val containerHeight = if (playerView.height > 0) playerView.height else playerView.context.resources.displayMetrics.heightPixels
        // The side comes from where the gesture began when e1 is present.
        val isLeft = (e1?.x ?: e2.x) < containerWidth / 2f

        val absX = abs(totalScrollX)
        val absY = abs(totalScrollY)

        // With width 1080, this fires once |X| passes 108 and exceeds |Y|. horizontalHandled then
        // blocks repeats until the next ACTION_DOWN.
        if (!horizontalHandled && absX > absY && absX > containerWidth * 0.10f) {
            horizontalHandled = true
            callbacks.onHorizontalSwipe(totalScrollX > 0f)
        }

        if (verticalGesturesEnabled && absY > absX && absY > containerHeight * 0.05f) {
            // This uses this event's delta, not the total. With height 2000 and distanceY 40, the
            // callback receives 0.01.
            val normalizedDelta = (distanceY / containerHeight).coerceIn(-1f, 1f)
            callbacks.onVerticalScroll(isLeft, normalizedDelta * 0.5f)
        }
        return true
    }
}
