/*
 * Steers focus into, within and out of a RecyclerView. When the list lacks focus, onAddFocusables
 * offers exactly one entry view: the last focused item, the first child holding something
 * focusable, or the list itself. For a touchwheel direction, with scroll-to-ends enabled, it only
 * records the direction, and the next handleRequestFocusInDescendant scrolls to the first or last
 * item. lastFocusedPosition is shared state: it is restored on re-entry and used to reject forward
 * or backward moves that go back past it. A layout manager must be attached before most calls.
 */
package com.talnemex.androidtv.list.core

import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.children
import com.talnemex.kotlin.extensions.view.findDirectChild

class ListContentFocusabilityHelper(
    private val recyclerView: RecyclerView,
    private val scrollToStartOrEndWhenGotFocusFromTouchwheel: Boolean = false,
    private val blockTouchwheelOutside: Boolean = true
) {
    /**
     * Adapter position last given focus; null until setLastFocusedItemPosition or
     * handleRequestChildFocus records one.
     */
    private var lastFocusedPosition: Int? = null
    /**
     * Fails fast with an exception whenever no layout manager is attached.
     */
    private val layoutManagerRequired: RecyclerView.LayoutManager
        get() = recyclerView.layoutManager
            ?: throw IllegalStateException(
                "ListContentFocusabilityHelper requires recyclerView's layoutManager to operate"
            )
    /**
     * Set only by onAddFocusables and read-and-cleared by the next descendant focus request.
     */
    private var overrideNextVerticalDescendantFocusabilityDirection: Int? = null

    fun setLastFocusedItemPosition(position: Int) {
        lastFocusedPosition = position
    }
    /**
     * A pending touchwheel entry wins; the last focused item is restored only when no override is
     * pending.
     */
    fun handleRequestFocusInDescendant(): Boolean =
        handleDescendantFocusForPendingTouchwheel() ||
                handleDescendantFocusForLastFocusedItem()

    /**
     * When the list already has focus, nothing is added and false is returned.
     */
    fun onAddFocusables(views: ArrayList<View>, direction: Int): Boolean = if (!recyclerView.hasFocus()) {
        val focusView = with(layoutManagerRequired) {
            val hasItems = itemCount > 0
            if (isTouchwheelFocusDirection(direction) && hasItems &&
                scrollToStartOrEndWhenGotFocusFromTouchwheel
            ) {
                // The actual target is chosen later, when focus is requested in descendants
                overrideNextVerticalDescendantFocusabilityDirection = direction
                recyclerView
            } else if (lastFocusedPosition == null) {
                findFirstChildWithFocusableChild(recyclerView)
            } else {
                // An unlaid-out position gives null here, and the elvis below then offers the list
                // itself.
                findViewByPosition(lastFocusedPosition!!)
            } ?: recyclerView
        }
        views += focusView
        true
    } else {
        false
    }

    /**
     * A target found inside the list comes first; otherwise forward or backward moves may be
     * pinned to the current view.
     */
    fun onInterceptFocusSearch(focused: View, direction: Int): View? = focusSearchInside(focused, direction)
        ?: blockFocusOutsideIfTouchwheel(focused, direction)

    fun handleRequestChildFocus(position: Int) {
        lastFocusedPosition = position
    }

    private fun focusSearchInside(focused: View, direction: Int): View? {
        val nextFocus = FocusFinder.getInstance()
            .findNextFocus(
                recyclerView,
                focused,
                direction
            )

        // A null candidate passes through as null; a non-null one is dropped only when
        // isValidNextFocus rejects it.
        return if (nextFocus?.let { isValidNextFocus(nextFocus, direction) } != false) {
            nextFocus
        } else {
            null
        }
    }

    private fun isValidNextFocus(nextFocus: View, direction: Int) = when (direction) {
        View.FOCUS_FORWARD -> isValidNextFocusInternal(nextFocus, isForward = true)
        View.FOCUS_BACKWARD -> isValidNextFocusInternal(nextFocus, isForward = false)
        else -> true
    }

    /**
     * With last position 5, forward accepts a child at 5 or later and rejects 4. No recorded
     * position, or a view outside any direct child, yields false.
     */
    private fun isValidNextFocusInternal(nextFocus: View, isForward: Boolean): Boolean =
        lastFocusedPosition?.let { focusedPosition ->
            recyclerView.findDirectChild(
                nextFocus
            )?.let { child ->
                val position = layoutManagerRequired.getPosition(child)
                if (isForward) {
                    position >= focusedPosition
                } else {
                    position <= focusedPosition
                }
            }
        } ?: false

    private fun blockFocusOutsideIfTouchwheel(focused: View, direction: Int) =
        if (isTouchwheelFocusDirection(direction) && blockTouchwheelOutside) {
            // Returning the focused view itself keeps focus from leaving the list.
            focused
        } else {
            null
        }

    private fun handleDescendantFocusForPendingTouchwheel(): Boolean {
        // Clearing on read makes the override apply to a single request.
        val overrideDirection = overrideNextVerticalDescendantFocusabilityDirection.also {
            overrideNextVerticalDescendantFocusabilityDirection = null
        }
        return if (overrideDirection != null && isTouchwheelFocusDirection(overrideDirection)) {
            // With 10 items, FOCUS_FORWARD targets position 0 and FOCUS_BACKWARD targets 9.
            val targetPosition = if (overrideDirection == View.FOCUS_FORWARD) {
                0
            } else {
                layoutManagerRequired.itemCount - 1
            }

            val focusView = scrollToPositionAndGetViewForDescendantFocusIfReady(targetPosition)
            focusView?.requestFocus()
            // Reports handled even when the view was not yet laid out, since a deferred focus has
            // been posted.
            true
        } else {
            false
        }
    }

    private fun handleDescendantFocusForLastFocusedItem(): Boolean {
        val itemCount = layoutManagerRequired.itemCount
        // Clamps a stale position, e.g. 7 with 5 items becomes 4; with 0 items it becomes -1,
        // which the range check below rejects.
        val direction = lastFocusedPosition?.coerceAtMost(itemCount - 1)
        val view = findViewForDescendantFocus(direction)

        // The target is not attached yet: scroll to it and retry focus after layout, returning
        // false for now.
        return if (view == null && direction != null && itemCount != 0 && direction in 0 until itemCount) {
            recyclerView.scrollToPosition(direction)
            recyclerView.post {
                findViewForDescendantFocus(direction)?.requestFocus()
            }
            false
        } else {
            view?.requestFocus() ?: false
        }
    }


    private fun findViewForDescendantFocus(position: Int?) = if (position == null) {
        findFirstChildWithFocusableChild(recyclerView).takeIf { it != recyclerView }
    } else {
        layoutManagerRequired.findViewByPosition(position)
    }

    private fun findFirstChildWithFocusableChild(view: ViewGroup) =
        view.children.firstOrNull { it.hasFocusable() }

    private fun scrollToPositionAndGetViewForDescendantFocusIfReady(position: Int): View? {
        recyclerView.scrollToPosition(position)
        val result = layoutManagerRequired.findViewByPosition(position)
        // Storing the position makes the posted lookup target it; that lookup reads
        // lastFocusedPosition when it runs, so a later change moves it.
        if (result == null) {
            lastFocusedPosition = position
            recyclerView.post {
                layoutManagerRequired.findViewByPosition(lastFocusedPosition ?: 0)?.requestFocus()
            }
        }
        return result
    }

    /**
     * FOCUS_FORWARD and FOCUS_BACKWARD count as touchwheel directions.
     */
    private fun isTouchwheelFocusDirection(direction: Int): Boolean =
        direction == View.FOCUS_BACKWARD || direction == View.FOCUS_FORWARD
}
