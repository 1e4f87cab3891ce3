/*
 * Wraps an inner holder for a top page header. It binds the inner holder with the header's item
 * and pulls the following content up by the segment title height when the header asks for it.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.view.ViewGroup
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R

/**
 * Used as outer view holder for top page headers for
 * decoration of internal holder rendering
 */
class PageHeaderViewHolder<T : Any>(itemView: View, private val nestedHolder: TypedViewHolder<T>) : TypedViewHolder<PageHeader<T>>(itemView) {

    /**
     * Negative, so the bottom margin overlaps by the title height; a 40 px title gives a
     * bottomMargin of -40.
     */
    private val schrinkedMarginBottom: Int = -resources.getDimensionPixelOffset(R.dimen.segment_title_height)

    init {
        // Starts shrunk until the first bind applies the item's own flag.
        updateBottomMargin(true)
    }

    override fun bind(item: PageHeader<T>) {
        updateBottomMargin(item.needShrinkForSegmentHeader)
        nestedHolder.castAndBind(item.headerItem)
    }

    private fun updateBottomMargin(needSchrink: Boolean) {
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
            lp.bottomMargin = if (needSchrink) schrinkedMarginBottom else 0
            // Reassigning the params and requesting layout makes the margin change take effect.
            itemView.layoutParams = lp
            itemView.requestLayout()
        }
    }

    override fun unbind() {
        super.unbind()
        nestedHolder.unbind()
    }

    override fun getTransitedViewList() = nestedHolder.getTransitedViewList()
}
