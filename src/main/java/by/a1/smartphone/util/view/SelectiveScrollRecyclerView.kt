/*
 * A RecyclerView that lets its own drag interception begin only when a move has gone past touch
 * slop along an axis the layout manager can scroll, and that axis is at least as large as the
 * other. A move that fails this test returns false without reaching RecyclerView, so the gesture
 * stays with other views. Down events record the tracked pointer and its start point, and later
 * moves are measured from there. Once the list is dragging, every move goes to RecyclerView. The
 * slop follows whatever setScrollingTouchSlop selects.
 */
package by.a1.smartphone.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class SelectiveScrollRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    companion object

    /**
     * Updated only on down events, so dx/dy measure the total travel since the last down, not the
     * step since the last move.
     */
    private var lastTouchX = 0
    private var lastTouchY = 0
    /**
     * -1 means no pointer; findPointerIndex then returns a negative index and the move is not
     * intercepted.
     */
    private var activePointerId = -1

    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * A tie between |dx| and |dy| counts for both axes. For example, with slop 8, dx 12 and dy 5,
     * a horizontal list starts the drag and a vertical-only list does not.
     */
    private fun isHorizontalDrag(dx: Int, dy: Int) =
        layoutManager?.canScrollHorizontally() == true &&
        abs(dx) > touchSlop &&
        (abs(dx) >= abs(dy))

    private fun isVerticalDrag(dx: Int, dy: Int) =
        layoutManager?.canScrollVertically() == true &&
        abs(dy) > touchSlop &&
        (abs(dy) >= abs(dx))

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = e.getPointerId(0)
                // Adding 0.5 rounds non-negative coordinates to the nearest pixel.
                lastTouchX = (e.x + 0.5f).toInt()
                lastTouchY = (e.y + 0.5f).toInt()
                super.onInterceptTouchEvent(e)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                val actionIndex = e.actionIndex
                // A new finger becomes the tracked pointer, and its position becomes the new
                // origin.
                activePointerId = e.getPointerId(actionIndex)
                lastTouchX = (e.getX(actionIndex) + 0.5f).toInt()
                lastTouchY = (e.getY(actionIndex) + 0.5f).toInt()
                super.onInterceptTouchEvent(e)
            }

            MotionEvent.ACTION_MOVE -> {
                val index = e.findPointerIndex(activePointerId)
                // Also reached after the tracked finger lifts, because the event no longer
                // contains that pointer id.
                if (index < 0) false
                else {
                    val x = (e.getX(index) + 0.5f).toInt()
                    val y = (e.getY(index) + 0.5f).toInt()
                    var interceptRequested = false
                    // Before dragging starts, RecyclerView sees only moves that pass the axis
                    // test, so it can begin dragging only on one of those.
                    if (scrollState != SCROLL_STATE_DRAGGING) {
                        val dx = x - lastTouchX
                        val dy = y - lastTouchY

                        val startScroll = isHorizontalDrag(dx, dy) or isVerticalDrag(dx, dy)
                        if (startScroll) {
                            interceptRequested = super.onInterceptTouchEvent(e)
                        }
                    } else {
                        interceptRequested = super.onInterceptTouchEvent(e)
                    }
                    return interceptRequested
                }
            }

            else -> super.onInterceptTouchEvent(e)
        }
    }

    /**
     * Mirrors the slop chosen for RecyclerView, so interception starts only
     * after the dominant axis exceeds it.
     */
    override fun setScrollingTouchSlop(slopConstant: Int) {
        // Constants other than the two handled below leave touchSlop unchanged.
        super.setScrollingTouchSlop(slopConstant)
        ViewConfiguration.get(context).also { vc ->
            when (slopConstant) {
                TOUCH_SLOP_DEFAULT -> {
                    touchSlop = vc.scaledTouchSlop
                }

                TOUCH_SLOP_PAGING -> {
                    touchSlop = vc.scaledPagingTouchSlop
                }
            }
        }
    }
}
