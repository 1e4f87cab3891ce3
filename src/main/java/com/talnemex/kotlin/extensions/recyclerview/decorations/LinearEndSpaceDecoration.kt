package com.talnemex.kotlin.extensions.recyclerview.decorations

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.setSomePaddings
import kotlin.math.max
import kotlin.reflect.KClass

/**
 * Adds spaceSize after every item, including between items, except holders whose exact class is in
 * noSpaceHolders.
 */
class LinearEndSpaceDecoration private constructor(
    private val spaceSize: Int,
    private val noSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Exact class match only, so subclasses of a listed holder still get space.
        if (parent.getChildViewHolder(view)::class in noSpaceHolders) return
        // Throws if the layout manager is not a LinearLayoutManager.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val verticalSpace = if (layoutManager.orientation == LinearLayoutManager.VERTICAL) spaceSize else 0
        val horizontalSpace = if (layoutManager.orientation == LinearLayoutManager.HORIZONTAL) spaceSize else 0

        // In RTL the end of a horizontal list is the left side.
        if (parent.isRtl) {
            outRect.set(horizontalSpace, 0, 0, verticalSpace)
        } else {
            outRect.set(0, 0, horizontalSpace, verticalSpace)
        }
    }

    companion object {

        /**
         * @param spaceSize - size of end space
         * @param noSpaceHolders - set of view holders that should be excluded from end space
         * @param keepOriginalEndPadding - if set true, [spaceSize] will be added to existing end padding of the RecyclerView. Otherwise, [spaceSize]
         * will be subtracted from the original padding of the RecyclerView
         */
        fun setTo(recyclerView: RecyclerView, spaceSize: Int, noSpaceHolders: Set<KClass<out RecyclerView.ViewHolder>>, keepOriginalEndPadding: Boolean = false) {
            recyclerView.addItemDecoration(LinearEndSpaceDecoration(spaceSize, noSpaceHolders))
            if (!keepOriginalEndPadding) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager && layoutManager.orientation == LinearLayoutManager.HORIZONTAL) {
                    // Only horizontal lists lose end padding, clamped at 0; e.g. padding 24, space
                    // 16 gives 8.
                    recyclerView.setSomePaddings(end = max(ViewCompat.getPaddingEnd(recyclerView) - spaceSize, 0))
                }
            }
        }
    }
}
