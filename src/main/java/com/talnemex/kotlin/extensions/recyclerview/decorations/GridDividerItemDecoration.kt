/*
 * Gives grid items a gap of spaceSize on the outer left and right edges, half of it between
 * columns, and half on the top and bottom. Items whose view holder class is listed get no offsets.
 * The span index and span size from the grid's span lookup decide which sides are outer edges.
 * setTo attaches a new instance.
 */
package com.talnemex.kotlin.extensions.recyclerview.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

data class GridDividerItemDecoration(
    private val spaceSize: Int,
    private val noSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>> = emptySet()
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildViewHolder(view)::class in noSpaceHolders) {
            return
        }

        val position = parent.getChildAdapterPosition(view)
        // The cast throws for any layout manager that is not a GridLayoutManager.
        val layoutManager = parent.layoutManager as GridLayoutManager

        val spanSizeLookup = layoutManager.spanSizeLookup
        val spanSize = spanSizeLookup.getSpanSize(position)
        val spanCount = layoutManager.spanCount
        val spanIndex = spanSizeLookup.getSpanIndex(position, spanCount)

        outRect.top = spaceSize / 2
        outRect.bottom = spaceSize / 2
        outRect.left = if (spanIndex != 0) spaceSize / 2 else spaceSize
        // With spaceSize 10 and spanCount 3, the item at span index 0 gets left 10 and right 5,
        // and the item at index 2 with span size 1 ends at 3, so it gets left 5 and right 10.
        outRect.right = if ((spanIndex + spanSize) == spanCount) spaceSize else spaceSize / 2
    }

    companion object {
        fun setTo(
            recyclerView: RecyclerView,
            spaceSize: Int,
            noHorizontalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>> = emptySet()
        ) {
            recyclerView.addItemDecoration(GridDividerItemDecoration(spaceSize, noHorizontalSpaceHolders))
        }
    }
}
