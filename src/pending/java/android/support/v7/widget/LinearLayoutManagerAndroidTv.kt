/*
 * Linear layout manager that hands focus decisions to a ListContentFocusabilityHelper and, when a
 * ScrollToFocusHelper is supplied, scrolling on child focus as well. Instances come only from the
 * companion factories, which fix the orientation and the two touchwheel flags for each use. The
 * focusability helper is built in setRecyclerView from those flags, so it exists only while
 * attached; before that the focus overrides return false or null.
 */
package android.support.v7.widget

import android.content.Context
import android.graphics.Rect
import android.view.View

import com.talnemex.androidtv.list.core.CanHandleRequestFocusInDescendants
import com.talnemex.androidtv.list.core.ListContentFocusabilityHelper
import com.talnemex.androidtv.list.core.ScrollToFocusHelper

import java.util.ArrayList

/**
 * Private so callers pick a preset; reverseLayout is always false.
 */
class LinearLayoutManagerAndroidTv private constructor(
    context: Context,
    orientation: Int = HORIZONTAL,
    private val focusScrollHelper: ScrollToFocusHelper?,
    private val scrollToStartOrEndWhenGotFocusFromTouchwheel: Boolean = true,
    private val blockTouchwheelOutside: Boolean = false
) : LinearLayoutManager(context, orientation, false), CanHandleRequestFocusInDescendants {

    /**
     * Null while detached; replaced on each attach, dropping any recorded last focus.
     */
    private var focusabilityHelper: ListContentFocusabilityHelper? = null

    override fun onAddFocusables(
        recyclerView: RecyclerView,
        views: ArrayList<View>,
        direction: Int,
        focusableMode: Int
    ) = focusabilityHelper?.onAddFocusables(views, direction) == true

    override fun onInterceptFocusSearch(focused: View, direction: Int) = focusabilityHelper?.onInterceptFocusSearch(focused, direction)

    override fun onRequestChildFocus(
        parent: RecyclerView,
        state: RecyclerView.State,
        child: View,
        focused: View?
    ): Boolean {
        focusabilityHelper?.handleRequestChildFocus(getPosition(child))
        // The position is recorded whether or not a scroll helper exists. With a helper, true
        // marks the request handled and suppresses RecyclerView's default scroll; without one, the
        // base implementation scrolls the child into view as usual.
        focusScrollHelper?.handleRequestChildFocus(parent, child, focused)
        // Without a scroll helper the default scrolling behaviour is used
        return if (focusScrollHelper != null) {
            true
        } else {
            super.onRequestChildFocus(parent, state, child, focused)
        }
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?) =
        focusabilityHelper?.handleRequestFocusInDescendant() == true

    /**
     * Defaults to 0, the first item; does nothing while detached.
     */
    fun resetLastFocus(toPosition: Int = 0) {
        focusabilityHelper?.setLastFocusedItemPosition(toPosition)
    }

    override fun setRecyclerView(recyclerView: RecyclerView?) {
        // The flags are read from the constructor values at each attach.
        this.focusabilityHelper = recyclerView?.let {
            ListContentFocusabilityHelper(
                recyclerView = it,
                scrollToStartOrEndWhenGotFocusFromTouchwheel = scrollToStartOrEndWhenGotFocusFromTouchwheel,
                blockTouchwheelOutside = blockTouchwheelOutside
            )
        }
        super.setRecyclerView(recyclerView)
    }

    override fun onFocusSearchFailed(
        focused: View,
        focusDirection: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): View? {
        // Returning null skips the base class's handling when focus search runs past the laid-out
        // items.
        return null
    }

    companion object {
        /**
         * Horizontal row using the horizontal scroll helper and touchwheel start/end scrolling on
         * focus.
         */
        fun horizontal(context: Context, blockTouchwheelOutside: Boolean = false) = LinearLayoutManagerAndroidTv(
            context = context,
            orientation = HORIZONTAL,
            scrollToStartOrEndWhenGotFocusFromTouchwheel = true,
            blockTouchwheelOutside = blockTouchwheelOutside,
            focusScrollHelper = ScrollToFocusHelper.horizontal()
        )

        /**
         * Horizontal list with no scroll helper, so focus scrolling uses the base behaviour;
         * touchwheel start/end scrolling is off and touchwheel outside blocking is on.
         */
        fun horizontalBannersLoop(context: Context) = LinearLayoutManagerAndroidTv(
            context = context,
            orientation = HORIZONTAL,
            scrollToStartOrEndWhenGotFocusFromTouchwheel = false,
            blockTouchwheelOutside = true,
            focusScrollHelper = null
        )

        /**
         * Same as vertical with its default helper, given under a separate name.
         */
        fun verticalFocusCenter(context: Context, blockTouchwheelOutside: Boolean = false) = vertical(
            context = context,
            blockTouchwheelOutside = blockTouchwheelOutside,
            focusScrollHelper = ScrollToFocusHelper.vertical()
        )

        /**
         * Vertical list whose scroll helper is built with the given focus offset.
         */
        fun vertical(context: Context, focusOffset: Int, blockTouchwheelOutside: Boolean = false) = vertical(
            context = context,
            blockTouchwheelOutside = blockTouchwheelOutside,
            focusScrollHelper = ScrollToFocusHelper.vertical(focusOffset)
        )

        /**
         * Every vertical preset ends here: touchwheel start/end scrolling is off and the scroll
         * helper is never null.
         */
        fun vertical(
            context: Context,
            blockTouchwheelOutside: Boolean = false,
            focusScrollHelper: ScrollToFocusHelper = ScrollToFocusHelper.vertical()
        ) = LinearLayoutManagerAndroidTv(
            context = context,
            orientation = VERTICAL,
            scrollToStartOrEndWhenGotFocusFromTouchwheel = false,
            blockTouchwheelOutside = blockTouchwheelOutside,
            focusScrollHelper = focusScrollHelper
        )
    }
}
