/*
 * Gives every RecyclerView item the same start and end offsets, and vertical offsets that depend
 * on whether it is the first item, the last item or one in between.
 */
package by.a1.common_ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceDecoration(
    private val paddingTop: Int = 0,
    private val paddingBottom: Int = 0,
    private val paddingStart: Int = 0,
    private val paddingEnd: Int = 0,
    private val isOneItem: Boolean = false,
    private val applyPaddingToTheLastItem: Boolean = false,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // The arms are tried in order, so a lone item at position 0 always takes the first arm.
        // For three items with top and bottom 8 and default flags, position 0 gets 0/8, position 1
        // gets 8/8 and position 2 gets 8/0.
        when (parent.getChildAdapterPosition(view)) {
            /**Если у списка всего один элемент выставим отступ и сверху и снизу*/
            0 -> setPadding(outRect, if (isOneItem) paddingTop else 0, paddingBottom)
            // With no adapter this value is null and matches no position.
            parent.adapter?.itemCount?.minus(1) -> {
                val values =
                    if (isOneItem || applyPaddingToTheLastItem) paddingBottom else 0
                setPadding(outRect, paddingTop, values)
            }
            else -> setPadding(outRect, paddingTop, paddingBottom)
        }
    }

    private fun setPadding(
        outRect: Rect,
        paddingTop: Int,
        paddingBottom: Int,
    ) {
        outRect.top = paddingTop
        outRect.bottom = paddingBottom
        outRect.left = paddingStart
        outRect.right = paddingEnd
    }

}
