/*
 * Adds a gap after each grid item: horizontalSpaceSize on the end side, which is left under RTL
 * and right otherwise, and verticalSpaceSize below it. Items whose view holder class is listed get
 * no bottom gap. setTo attaches the decoration and then takes spaceSize off the RecyclerView's end
 * padding, so the end gap that items in the last column also receive is offset by the list's own
 * padding.
 */
package com.talnemex.kotlin.extensions.recyclerview.decorations

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.setSomePaddings
import kotlin.math.max
import kotlin.reflect.KClass

/**
 * Adds space around of each item in grid horizontally or vertically.
 * @param verticalSpaceSize size of spaces between items
 */
class GridSpaceDecoration private constructor(
    private val verticalSpaceSize: Int,
    private val horizontalSpaceSize: Int,
    private val noVerticalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>
) : RecyclerView.ItemDecoration() {

    /**
     * Public entry point that uses the same size for the vertical and the horizontal gap.
     */
    constructor(spaceSize: Int, noVerticalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>)
            : this(spaceSize, spaceSize, noVerticalSpaceHolders)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The holder's runtime class must match exactly; a subclass of a listed class still gets
        // the vertical gap.
        val vSpace = verticalSpaceSize.takeIf { parent.getChildViewHolder(view)::class !in noVerticalSpaceHolders } ?: 0
        if (parent.isRtl) {
            outRect.set(horizontalSpaceSize, 0, 0, vSpace)
        } else {
            outRect.set(0, 0, horizontalSpaceSize, vSpace)
        }
    }

    companion object {
        fun setTo(
            recyclerView: RecyclerView,
            spaceSize: Int,
            noVerticalSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>
        ) {
            recyclerView.addItemDecoration(GridSpaceDecoration(spaceSize, noVerticalSpaceHolders))
            // For example, an end padding of 16 with spaceSize 8 becomes 8, and an end padding of
            // 4 becomes 0 instead of going negative.
            recyclerView.setSomePaddings(end = max(ViewCompat.getPaddingEnd(recyclerView) - spaceSize, 0))
        }
    }
}
