/*
 * An AppBarLayout whose behavior declines to intercept touch gestures that are mainly horizontal.
 * That leaves such gestures to the views beneath rather than letting the bar take them as a drag.
 * The behavior records where the tracked pointer went down, on ACTION_DOWN or ACTION_POINTER_DOWN.
 * On each ACTION_MOVE it measures that pointer's offset from there. Every other action goes to the
 * standard AppBarLayout behavior.
 */
package by.a1.smartphone.screens.search

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

class SelectiveAppBarLayout : AppBarLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    /**
     * Each call builds a new SelectiveBehavior, and the recorded touch position lives only in that
     * instance.
     */
    override fun getBehavior(): CoordinatorLayout.Behavior<AppBarLayout> = SelectiveBehavior()

    class SelectiveBehavior : Behavior {

        constructor() : super()

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        private var initialTouchX = 0

        private var initialTouchY = 0

        // -1 means the slop has not been read yet. It is filled from ViewConfiguration on the
        // first intercepted event.
        private var touchSlop = -1

        // Id of the pointer whose movement is measured. The most recent pointer to go down
        // replaces it.
        private var scrollPointerId = INVALID_POINTER

        override fun onInterceptTouchEvent(
                parent: CoordinatorLayout,
                child: AppBarLayout,
                e: MotionEvent
        ): Boolean {
            if (touchSlop < 0) {
                touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop
            }
            val action = e.actionMasked
            val actionIndex = e.actionIndex

            return when (action) {
                MotionEvent.ACTION_DOWN -> {
                    scrollPointerId = e.getPointerId(0)
                    // Adding 0.5 before toInt rounds a non-negative coordinate to the nearest
                    // pixel, so 10.6 becomes 11.
                    initialTouchX = (e.x + 0.5f).toInt()
                    initialTouchY = (e.y + 0.5f).toInt()
                    super.onInterceptTouchEvent(parent, child, e)
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    scrollPointerId = e.getPointerId(actionIndex)
                    initialTouchX = (e.getX(actionIndex) + 0.5f).toInt()
                    initialTouchY = (e.getY(actionIndex) + 0.5f).toInt()
                    super.onInterceptTouchEvent(parent, child, e)
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = e.findPointerIndex(scrollPointerId)
                    // The tracked pointer is not in this event, so no offset can be measured and
                    // the gesture is not intercepted.
                    if (x < 0) {
                        return false
                    }

                    val xTouch = (e.getX(x) + 0.5f).toInt()
                    val yTouch = (e.getY(x) + 0.5f).toInt()

                    return if (horizontalScrollInProgress(xTouch - initialTouchX, yTouch - initialTouchY)) {
                        false
                    } else {
                        super.onInterceptTouchEvent(parent, child, e)
                    }
                }
                else -> super.onInterceptTouchEvent(parent, child, e)
            }
        }

        // True when the horizontal distance exceeds the slop and is at least the vertical one.
        // With a slop of 8, dx 12 and dy 5 gives true, while dx 12 and dy 20 gives false.
        private fun horizontalScrollInProgress(dx: Int, dy: Int): Boolean {
            return abs(dx) > touchSlop && abs(dx) >= abs(dy)
        }
    }

    companion object {
        private const val INVALID_POINTER = -1
    }
}
