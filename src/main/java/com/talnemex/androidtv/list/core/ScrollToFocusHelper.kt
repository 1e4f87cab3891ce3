/*
 * Smooth-scrolls a list so that a newly focused child sits at a fixed top offset or in the centre.
 * handleRequestChildFocus skips repeats for the same adapter position. Vertical mode places the
 * focused descendant using its offset inside the child plus the child's top, or the child's
 * on-screen y when a NestedScrollView encloses the list. Horizontal mode centres the child.
 * handleViewFocusLoss clears the remembered position, so the same item scrolls again once focus
 * returns.
 */
package com.talnemex.androidtv.list.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.utils.NestedScrollViewUtils
import com.talnemex.libcommonutils.ThreadUtils
import kotlin.math.max
import kotlin.math.min

class ScrollToFocusHelper(
    val topFocusOffset: Int,
    private val orientation: Orientation
) {
    /**
     * Prevents scrolling again while focus stays in the same adapter position.
     */
    private var lastHandledFocusedPosition: Int? = null

    /**
     * The offset applied in offset mode; topFocusOffset only selects centring (negative) or offset
     * mode.
     */
    var realTopFocusOffset: Int = topFocusOffset

    fun handleRequestChildFocus(recyclerView: RecyclerView, child: View, focused: View?) {
        val position = recyclerView.getChildAdapterPosition(child)
        // A null focused view neither scrolls nor updates the remembered position.
        if (focused != null && (lastHandledFocusedPosition == null || lastHandledFocusedPosition!! != position)) {
            lastHandledFocusedPosition = position
            scrollToViewIfFocusable(recyclerView, child, focused)
        }
    }

    fun handleViewFocusLoss() {
        ThreadUtils.postOnUiThread {
            lastHandledFocusedPosition = null
        }
    }

    private fun scrollToViewIfFocusable(recyclerView: RecyclerView, view: View, focused: View) {
        val nestedScrollView = NestedScrollViewUtils.getNestedScrollViewParent(recyclerView)
        val verticalScroll = getVerticalScrollDistanceToFocusOnView(
            recyclerView,
            view,
            focused,
            hasNestedScrollViewParent = nestedScrollView != null
        )
        val horizontalScroll = getHorizontalScrollDistanceToFocusOnView(recyclerView, view)
        if (horizontalScroll != 0 || verticalScroll != 0) {
            // In vertical mode the enclosing nested scroll view scrolls instead of the list.
            if (orientation != Orientation.HORIZONTAL && nestedScrollView != null) {
                nestedScrollView.smoothScrollBy(horizontalScroll, verticalScroll)
            } else {
                recyclerView.smoothScrollBy(horizontalScroll, verticalScroll)
            }
        }
    }

    private fun getVerticalScrollDistanceToFocusOnView(
        parent: RecyclerView,
        view: View,
        focused: View,
        hasNestedScrollViewParent: Boolean
    ): Int {
        if (orientation != Orientation.VERTICAL) return 0

        // Focused descendant's top relative to the child, summed through each ancestor's top,
        // minus the child's own scroll.
        val focusedTop = findChildTopOffset(view, focused) - view.scrollY

        val viewTopOffset = findViewTopOffset(view, hasNestedScrollViewParent)
        // The cast throws if the child's layout params are not MarginLayoutParams.
        val marginTop = (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        // E.g. offset 300, margin 20, focusedTop 40 gives viewTop 320; with height 100, viewBottom
        // is 420.
        val viewTop = viewTopOffset - marginTop + focusedTop
        val viewBottom = viewTop + view.height
        // A negative offset means the focused item is centered
        return if (topFocusOffset < 0) {
            findScrollDistanceToFocusCenter(
                childStart = viewTop,
                childEnd = viewBottom,
                parentSize = parent.height
            )
        } else {
            val realOffsetTop = realTopFocusOffset
            // With offset 100, childStart 320 and childEnd 420: startToFocus is 220, the cap is
            // 320, so it scrolls 220 down.
            findScrollDistanceToFocusOffset(
                offset = realOffsetTop,
                childStart = viewTop,
                childEnd = viewBottom
            )
        }
    }

    private fun getHorizontalScrollDistanceToFocusOnView(parent: RecyclerView, view: View): Int {
        if (orientation != Orientation.HORIZONTAL) return 0

        val viewLeft = view.left - view.scrollX
        val viewRight = viewLeft + view.width
        return findScrollDistanceToFocusCenter(
            childStart = viewLeft,
            childEnd = viewRight,
            parentSize = parent.width
        )
    }

    private fun findScrollDistanceToFocusCenter(
        childStart: Int,
        childEnd: Int,
        parentSize: Int
    ): Int {
        val childSize = childEnd - childStart
        // Parent 1000 and child 200 give a centre offset of 400. childStart 700 yields 300, while
        // childStart 100 yields -300, returned as the negative limit.
        val selectedCenterOffset = (parentSize - childSize) / 2
        val startToFocus = childStart - selectedCenterOffset
        val scrollLimitNegative = min(0, startToFocus)
        val scrollLimitPositive = max(0, childEnd - selectedCenterOffset)

        // A negative distance is returned as is; a positive one is capped at childEnd minus the
        // offset.
        return when (scrollLimitNegative) {
            0 -> startToFocus.coerceAtMost(scrollLimitPositive)
            else -> scrollLimitNegative
        }
    }

    private fun findScrollDistanceToFocusOffset(offset: Int, childStart: Int, childEnd: Int): Int {
        val startToFocus = childStart - offset
        val scrollLimitNegative = min(0, startToFocus)
        val scrollLimitPositive = max(0, childEnd - offset)

        return when (scrollLimitNegative) {
            0 -> startToFocus.coerceAtMost(scrollLimitPositive)
            else -> scrollLimitNegative
        }
    }

    /**
     * Adds the tops of child and each ancestor up to, but not including, parent; if parent is not
     * an ancestor, it sums up to the root.
     */
    private fun findChildTopOffset(parent: View, child: View?): Int {
        var top = 0
        var currentChild = child
        while (parent != currentChild && currentChild != null) {
            val view = currentChild
            top += currentChild.top
            currentChild = if (view.parent is View) view.parent as View else null
        }
        return top
    }

    private fun findViewTopOffset(
        view: View,
        hasNestedScrollViewParent: Boolean
    ): Int = if (hasNestedScrollViewParent) {
        val array = IntArray(2)
        view.getLocationOnScreen(array)
        // Index 1 of the location array is the screen y coordinate.
        array[1]
    } else {
        view.top
    }

    enum class Orientation {
        VERTICAL,
        HORIZONTAL
    }

    companion object {
        /**
         * A non-negative offset keeps the focused item's top at that many pixels.
         */
        fun vertical(focusOffset: Int) = ScrollToFocusHelper(
            topFocusOffset = focusOffset,
            orientation = Orientation.VERTICAL
        )

        /**
         * The negative offset selects centring.
         */
        fun vertical() = ScrollToFocusHelper(
            topFocusOffset = -1,
            orientation = Orientation.VERTICAL
        )

        /**
         * Horizontal mode always centres, so topFocusOffset is unused.
         */
        fun horizontal() = ScrollToFocusHelper(
            topFocusOffset = 0,
            orientation = Orientation.HORIZONTAL
        )
    }
}
