/*
 * Turns RecyclerView scroll events into one callback that receives the span count, the total item
 * count, the first visible position and the number of attached children. On each scroll it reads
 * these from the layout manager and compares them with the values cached from the previous call.
 * It calls back only when one of them changed, so scroll events that leave the layout the same
 * fire nothing.
 */
package com.talnemex.kotlin.extensions.recyclerview

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewScrollWrapper(private val callback: OnScrollListener) : RecyclerView.OnScrollListener() {
    private var lastFirstVisibleIndex: Int = 0
    private var lastTotalCount: Int = 0
    private var lastVisibleCount: Int = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        recyclerView.layoutManager?.let { layoutManager ->
            val total = layoutManager.itemCount
            val visible = layoutManager.childCount
            // Child 0 is taken as the first visible item; when no child is attached, the whole
            // check is skipped and the cache is left alone.
            layoutManager.getChildAt(0)?.let { view ->
                val first = layoutManager.getPosition(view)
                if (lastVisibleCount != visible || lastFirstVisibleIndex != first || lastTotalCount != total) {
                    lastVisibleCount = visible
                    lastFirstVisibleIndex = first
                    lastTotalCount = total

                    // A layout manager that is not a grid counts as one span, so a caller's row
                    // math works per item.
                    val spanCount = (layoutManager as? GridLayoutManager)?.spanCount ?: 1
                    callback.onScroll(spanCount, total, first, visible)
                }
            }
        }
    }

    interface OnScrollListener {
        fun onScroll(spanCount: Int, totalCount: Int, firstVisibleIndex: Int, visibleItemsCount: Int)
    }
}
