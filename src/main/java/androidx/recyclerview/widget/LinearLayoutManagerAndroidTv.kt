/*
 * A LinearLayoutManager for TV focus navigation. Instances can only be built through the companion
 * factories, which fix the orientation, the scroll helper and the touchwheel flags. Focus
 * callbacks go to a ListContentFocusabilityHelper, which is rebuilt on each setRecyclerView.
 * Scroll-on-focus goes to an optional ScrollToFocusHelper; when that helper is absent, the base
 * scrolling is used.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.graphics.Rect
import android.view.View

import com.talnemex.androidtv.list.core.CanHandleRequestFocusInDescendants
import com.talnemex.androidtv.list.core.ListContentFocusabilityHelper
import com.talnemex.androidtv.list.core.ScrollToFocusHelper

import java.util.ArrayList

class LinearLayoutManagerAndroidTv private constructor(
        context: Context,
        orientation: Int = HORIZONTAL,
        private val focusScrollHelper: ScrollToFocusHelper?,
        private val scrollToStartOrEndWhenGotFocusFromTouchwheel: Boolean = true,
        private val blockTouchwheelOutside: Boolean = false
) : LinearLayoutManager(context, orientation, false), CanHandleRequestFocusInDescendants {
    private var focusabilityHelper: ListContentFocusabilityHelper? = null

    override fun setRecyclerView(recyclerView: RecyclerView?) {
        // The helper is rebuilt for each RecyclerView with the touchwheel flags given at
        // construction, and it is null when no RecyclerView is bound.
        focusabilityHelper =
                recyclerView?.let {
                    ListContentFocusabilityHelper(it,
                                                  scrollToStartOrEndWhenGotFocusFromTouchwheel,
                                                  blockTouchwheelOutside)
                }
        super.setRecyclerView(recyclerView)
    }

    /**
     * The default position of 0 points the helper back at the first item.
     */
    fun resetLastFocus(toPosition: Int = 0) {
        focusabilityHelper?.setLastFocusedItemPosition(toPosition)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?) =
            focusabilityHelper?.handleRequestFocusInDescendant() ?: false

    override fun onAddFocusables(recyclerView: RecyclerView, views: ArrayList<View>, direction: Int, focusableMode: Int): Boolean {
        return focusabilityHelper?.onAddFocusables(views, direction) ?: false
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int) =
            focusabilityHelper?.onInterceptFocusSearch(focused, direction)

    override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
        focusabilityHelper?.handleRequestChildFocus(getPosition(child))
        focusScrollHelper?.handleRequestChildFocus(parent, child, focused)

        // With a scroll helper, the request counts as handled and RecyclerView skips its own
        // scroll. Without one, as in horizontalBannersLoop, the base manager scrolls to the child.
        return if (focusScrollHelper != null) true else super.onRequestChildFocus(parent, state, child, focused)
    }

    /**
     * A failed focus search always reports that no view was found, whereas the grid manager makes
     * this optional.
     */
    override fun onFocusSearchFailed(focused: View, focusDirection: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): View? = null

    companion object {
        /**
         * Uses an offset-based vertical scroll helper and turns off scrolling to the start or end
         * when focus arrives from the touchwheel.
         */
        fun vertical(context: Context, focusOffset: Int, blockTouchwheelOutside: Boolean = false) = LinearLayoutManagerAndroidTv(
                context,
                VERTICAL,
                ScrollToFocusHelper.vertical(focusOffset),
                scrollToStartOrEndWhenGotFocusFromTouchwheel = false,
                blockTouchwheelOutside = blockTouchwheelOutside
        )

        fun verticalFocusCenter(context: Context, blockTouchwheelOutside: Boolean = false) =
                vertical(context, blockTouchwheelOutside, ScrollToFocusHelper.vertical())

        fun vertical(context: Context, blockTouchwheelOutside: Boolean = false, focusScrollHelper: ScrollToFocusHelper = ScrollToFocusHelper.vertical()) = LinearLayoutManagerAndroidTv(
                context,
                VERTICAL,
                focusScrollHelper,
                scrollToStartOrEndWhenGotFocusFromTouchwheel = false,
                blockTouchwheelOutside = blockTouchwheelOutside
        )

        /**
         * Keeps the default HORIZONTAL orientation and leaves scrolling to the start or end on
         * touchwheel focus turned on.
         */
        fun horizontal(context: Context, blockTouchwheelOutside: Boolean = false) = LinearLayoutManagerAndroidTv(
                context,
                focusScrollHelper = ScrollToFocusHelper.horizontal(),
                blockTouchwheelOutside = blockTouchwheelOutside
        )

        /**
         * Has no scroll helper, so onRequestChildFocus defers to the base manager; the
         * touchwheel-outside block is always on.
         */
        fun horizontalBannersLoop(context: Context): LinearLayoutManagerAndroidTv = LinearLayoutManagerAndroidTv(
                context,
                focusScrollHelper = null,
                scrollToStartOrEndWhenGotFocusFromTouchwheel = false,
                blockTouchwheelOutside = true
        )
    }
}
