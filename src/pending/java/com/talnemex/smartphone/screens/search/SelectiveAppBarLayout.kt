/*
 * Supplies an AppBarLayout whose behavior declines to intercept a mostly horizontal drag, so
 * horizontally scrolling children receive it, while every other gesture goes to the standard
 * AppBarLayout behavior. The behavior tracks one active pointer and its starting position. It
 * switches to a new pointer when one goes down and compares each move against the system touch
 * slop.
 */
package com.talnemex.smartphone.screens.search

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class SelectiveAppBarLayout(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {
    companion object

    override fun getBehavior(): CoordinatorLayout.Behavior<AppBarLayout> = SelectiveBehavior()

    class SelectiveBehavior : Behavior {
        constructor() : super()

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            //This is required as the original requires a constructor with this signature
        }

        // Start position of the tracked pointer, rounded to whole pixels; it changes only on down
        // events, so moves are measured from the start of the touch.
        private var lastTouchX = 0
        private var lastTouchY = 0
        // A value of -1 means not loaded yet; it is filled from the parent's context on the first
        // event.
        private var touchSlop: Int = -1
        private var activePointerId: Int = -1

        /**
         * Does not intercept horizontal swipes, so they reach the child views
         */
        override fun onInterceptTouchEvent(
            parent: CoordinatorLayout,
            child: AppBarLayout,
            ev: MotionEvent,
        ): Boolean {
            if (touchSlop < 0) {
                touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop
            }
            return when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    activePointerId = ev.getPointerId(0)
                    // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                    // pixel, so 10.6 becomes 11.
                    lastTouchX = (ev.x + 0.5f).toInt()
                    lastTouchY = (ev.y + 0.5f).toInt()
                    super.onInterceptTouchEvent(parent, child, ev)
                }

                MotionEvent.ACTION_MOVE -> {
                    // A tracked pointer that is no longer in the event gives index -1, and the
                    // move is not intercepted.
                    val activePointerIndex = ev.findPointerIndex(activePointerId)
                    if (activePointerIndex >= 0) {
                        val pointerX = (ev.getX(activePointerIndex) + 0.5f).toInt()
                        val pointerY = (ev.getY(activePointerIndex) + 0.5f).toInt()
                        val dx = pointerX - lastTouchX
                        val dy = pointerY - lastTouchY
                        if (!isHorizontalSwipe(dx, dy)) {
                            super.onInterceptTouchEvent(parent, child, ev)
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }

                // A newly pressed finger becomes the tracked pointer, and the start position moves
                // to that finger.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    val actionIndex = ev.actionIndex
                    activePointerId = ev.getPointerId(actionIndex)
                    lastTouchX = (ev.getX(actionIndex) + 0.5f).toInt()
                    lastTouchY = (ev.getY(actionIndex) + 0.5f).toInt()

                    super.onInterceptTouchEvent(parent, child, ev)
                }

                else -> super.onInterceptTouchEvent(parent, child, ev)
            }
        }

        // With a slop of 8, dx=20 and dy=15 counts as horizontal, dx=20 and dy=25 does not, and
        // dx=5 is under the slop, so those go to the standard behavior.
        private fun isHorizontalSwipe(dx: Int, dy: Int) =
            abs(dx) > touchSlop && abs(dx) >= abs(dy)
    }
}
