/*
 * Grid layout manager that hands focus decisions to a ListContentFocusabilityHelper and scrolling
 * on child focus to the injected ScrollToFocusHelper. The focusability helper exists only while
 * the manager is attached to a RecyclerView; until then the focus overrides return false or null.
 */
package android.support.v7.widget

import android.content.Context
import android.graphics.Rect
import android.view.View

import com.talnemex.androidtv.list.core.CanHandleRequestFocusInDescendants
import com.talnemex.androidtv.list.core.ListContentFocusabilityHelper
import com.talnemex.androidtv.list.core.ScrollToFocusHelper

import java.util.ArrayList

class GridLayoutManagerAndroidTv(
    context: Context,
    spanCount: Int,
    private val focusScrollHelper: ScrollToFocusHelper
) : GridLayoutManager(context, spanCount), CanHandleRequestFocusInDescendants {

    /**
     * Null while detached; each attach creates a fresh helper, so a last focused position set
     * earlier is not carried over.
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
        // The adapter position is recorded before scrolling; returning true tells RecyclerView the
        // request is handled, so its default scroll to the child is skipped.
        focusabilityHelper?.handleRequestChildFocus(getPosition(child))
        focusScrollHelper.handleRequestChildFocus(parent, child, focused)
        return true
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?) =
        focusabilityHelper?.handleRequestFocusInDescendant() == true

    fun setLastFocusedItemPosition(position: Int) {
        focusabilityHelper?.setLastFocusedItemPosition(position)
    }

    override fun setRecyclerView(recyclerView: RecyclerView?) {
        this.focusabilityHelper = recyclerView?.let { ListContentFocusabilityHelper(it) }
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
}
