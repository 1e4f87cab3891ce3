/*
 * Spaces grid items so that neighbours along the cross axis sit equally far apart while the outer
 * edges get nothing. Each item also gets spaceSize after it along the scroll axis: below it in a
 * vertical grid, or to its right in a horizontal one. The orientation only swaps which sides of
 * the Rect get these values.
 */
package com.talnemex.kotlin.extensions.recyclerview.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridNoBorderSpaceItemDecorator(private val spaceSize: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager as GridLayoutManager

        val spanSizeLookup = layoutManager.spanSizeLookup
        val spanSize = spanSizeLookup.getSpanSize(position)
        val spanCount = layoutManager.spanCount
        val spanIndex = spanSizeLookup.getSpanIndex(position, spanCount)

        // The share before an item grows with its span index and the share after it shrinks, so
        // two neighbours always add up to one full gap. With spaceSize 12 and 3 spans, index 0
        // gives 0 and 8, index 1 gives 4 and 4, and index 2 gives 8 and 0.
        val firstOffset: Int = spaceSize * spanIndex / spanCount
        val secondOffset: Int = spaceSize - spaceSize * (spanIndex + spanSize) / spanCount

        if (layoutManager.orientation == RecyclerView.VERTICAL) {
            outRect.top = 0
            outRect.bottom = spaceSize
            outRect.left = firstOffset
            outRect.right = secondOffset
        } else {
            outRect.top = firstOffset
            outRect.bottom = secondOffset
            outRect.left = 0
            outRect.right = spaceSize
        }
    }

    companion object {
        fun setTo(recyclerView: RecyclerView, spaceSize: Int) {
            recyclerView.addItemDecoration(GridNoBorderSpaceItemDecorator(spaceSize))
        }
    }
}
