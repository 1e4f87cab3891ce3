package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Wrapper around ViewPager that allows to intercept right swipe events
 * */
class SwipeInterceptingViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    // Where the finger first touches the screen
    private var startX = 0f

    var rightSwipeHandler: (() -> Boolean)? = null

    /**
     * True for a move or lift left of the start x, i.e. right to left. ACTION_DOWN and pointer
     * actions always return false.
     */
    private fun isRightSwipe(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN ->    // save the start place
                startX = event.x
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP ->    // finger moved or lifted
                if (startX - event.x > 0) {
                    // sense a right to left swipe
                    return true
                }
        }
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) startX = event.x
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no handler, the result is null and the pager handles the event. Only an explicit
        // false from the handler stops the event, and then it is reported unhandled.
        val rightSwipeResult = if (isRightSwipe(event)) rightSwipeHandler?.invoke() else true
        return if (rightSwipeResult == false) {
            false
        } else {
            super.onTouchEvent(event)
        }
    }
}
