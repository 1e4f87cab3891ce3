/*
 * A GridLayoutManager for TV focus navigation. Focus decisions go to a
 * ListContentFocusabilityHelper, which is rebuilt on each setRecyclerView, and scroll-on-focus
 * goes to a ScrollToFocusHelper. Each focus callback answers neutrally while the focusability
 * helper is null. A global focus listener is added on attach and removed on detach; it reports the
 * moment the list loses focus.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import com.talnemex.androidtv.list.core.CanHandleRequestFocusInDescendants
import com.talnemex.androidtv.list.core.ListContentFocusabilityHelper
import com.talnemex.androidtv.list.core.ScrollToFocusHelper

import java.util.ArrayList

class GridLayoutManagerAndroidTv(
        context: Context,
        spanCount: Int,
        private val focusScrollHelper: ScrollToFocusHelper,
        private val blockOnFocusSearchFailed: Boolean = true
) : GridLayoutManager(context, spanCount), CanHandleRequestFocusInDescendants {

    private var focusabilityHelper: ListContentFocusabilityHelper? = null

    fun setLastFocusedItemPosition(position: Int) {
        focusabilityHelper?.setLastFocusedItemPosition(position)
    }

    override fun setRecyclerView(recyclerView: RecyclerView?) {
        // The helper is created before super binds the view, and a null RecyclerView clears it, so
        // later callbacks take their fallback branches.
        focusabilityHelper = recyclerView?.let { ListContentFocusabilityHelper(it) }
        super.setRecyclerView(recyclerView)
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // The listener is kept in a field so that the same instance can be removed in
        // onDetachedFromWindow.
        view?.viewTreeObserver?.addOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.viewTreeObserver?.removeOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?) =
            focusabilityHelper?.handleRequestFocusInDescendant() ?: false

    override fun onAddFocusables(recyclerView: RecyclerView, views: ArrayList<View>, direction: Int, focusableMode: Int): Boolean {
        return focusabilityHelper?.onAddFocusables(views, direction) ?: false
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int) =
            focusabilityHelper?.onInterceptFocusSearch(focused, direction)

    override fun onFocusSearchFailed(focused: View, focusDirection: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): View? {
        // Returning null reports that no view was found, instead of letting the grid choose one.
        return if (blockOnFocusSearchFailed) null else super.onFocusSearchFailed(focused, focusDirection, recycler, state)
    }

    override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
        focusabilityHelper?.handleRequestChildFocus(getPosition(child))
        focusScrollHelper.handleRequestChildFocus(parent, child, focused)

        // Returning true tells RecyclerView that the request was handled, so its own
        // scroll-to-child is skipped and scrolling is left to focusScrollHelper.
        return true
    }

    private val globalFocusChangeListener = object : ViewTreeObserver.OnGlobalFocusChangeListener {
        var previousFocusState = false

        override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
            // The previous state is kept so that handleViewFocusLoss fires only on a change from
            // focused to unfocused: true then false fires it, but false then false does not.
            val hasFocus = mRecyclerView.hasFocus()
            if (!hasFocus && previousFocusState) {
                focusScrollHelper.handleViewFocusLoss()
            }
            previousFocusState = hasFocus
        }
    }
}
