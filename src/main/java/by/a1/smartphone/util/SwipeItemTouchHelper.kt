/*
 * Lets list items be swiped sideways, never dragged, only while swipeAllowed is true, and reports
 * the swiped item's id.
 */
package by.a1.smartphone.util

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeItemTouchHelper(val onSwiped: (String) -> Unit): ItemTouchHelper.Callback() {
    var swipeAllowed = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Movement flags are computed per gesture, so toggling swipeAllowed applies to the next
        // swipe.
        return makeMovementFlags(0, if(swipeAllowed) (ItemTouchHelper.START or ItemTouchHelper.END) else 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    /**
     * Holders of other types, or with no item, report nothing.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        (viewHolder as? SelectableViewHolder<*>)?.item?.id?.let(onSwiped)
    }
}
