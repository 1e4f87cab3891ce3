/*
 * A horizontal scroll view for the timeline that disables flinging and pads both sides by half its
 * width once laid out, so either end can scroll to the center. Offsets are measured from the start
 * edge and mirrored against the child width in right-to-left layouts. Scroll offsets are reported
 * only while a finger is down, and each touch event reports idle as true once the finger is lifted
 * or the gesture is cancelled.
 */
package com.talnemex.tv.guide.smartphone

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.runOnceWhenGlobalLayoutChanged
import com.talnemex.kotlin.extensions.view.setSomePaddings

class TvGuideTimelineScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {
    private var timelinePadding: Int = 0
    private var scrollOffsetListener: (Int) -> Unit = {}
    private var scrollIdleListener: (Boolean) -> Unit = {}
    /**
     * Width of the scrolled child, or 0 before one is added.
     */
    private val fullWidth: Int get() = getChildAt(0)?.width ?: 0
    private var touched = false

    init {
        // Half-width paddings let both ends of the timeline reach the center
        runOnceWhenGlobalLayoutChanged {
            // Taken from the first layout only, so later size changes keep the old padding.
            timelinePadding = width / 2
            setSomePaddings(left = timelinePadding, right = timelinePadding)
        }
    }

    // Flinging is disabled
    override fun fling(velocityX: Int) = Unit

    fun setOnScrollOffsetChangedByUserListener(listener: (Int) -> Unit) {
        scrollOffsetListener = listener
    }

    fun setOnScrollStateIdleListener(listener: (Boolean) -> Unit) {
        scrollIdleListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Scrolls made while no finger is down, such as smoothScrollToOffset, are not reported
        // back.
        if (touched) {
            // In right-to-left layouts the scroll position is mirrored so the reported offset
            // still counts from the timeline start.
            val offset = if (isRtl) fullWidth - l else l
            scrollOffsetListener(offset)
        }
    }

    fun smoothScrollToOffset(offset: Int) {
        val position = if (isRtl) fullWidth - offset else offset
        smoothScrollTo(position, 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touched = true
        } else if (event.action == MotionEvent.ACTION_UP ||
                event.action == MotionEvent.ACTION_CANCEL) {
            touched = false
        }
        // Called on every touch event: false while pressed, true after the finger is lifted or the
        // gesture is cancelled.
        scrollIdleListener(!touched)
        return super.onTouchEvent(event)
    }
}
