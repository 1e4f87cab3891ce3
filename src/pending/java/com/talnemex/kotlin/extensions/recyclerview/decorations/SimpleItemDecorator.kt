package com.talnemex.kotlin.extensions.recyclerview.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts spaceSize between the items of a linear list, none after the last one.
 */
class SimpleItemDecorator(private val spaceSize: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) return
        val vertical = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.VERTICAL
        if (vertical) outRect.bottom = spaceSize else outRect.right = spaceSize
    }

    companion object {
        fun setTo(recyclerView: RecyclerView, spaceSize: Int) {
            recyclerView.addItemDecoration(SimpleItemDecorator(spaceSize))
        }
    }
}
