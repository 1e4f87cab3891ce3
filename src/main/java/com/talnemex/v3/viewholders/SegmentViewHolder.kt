/*
 * Shows a titled horizontal list through SegmentHolder, whose adapter defaults to a horizontal
 * adapter built from the router. A "more" button forwards the bound item to onMoreClick, and it is
 * visible only when the item reports more items or holds over the threshold.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.holders.SegmentHolder
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.navigation.Router

class SegmentViewHolder<T : SegmentItem>(
    itemView: View,
    router: Router,
    adapter: DiffAdapter = DiffAdapterUtils.createHorizontalAdapter(router),
    onMoreClick: (T) -> Unit = {}
) : TypedViewHolder<T>(itemView) {

    companion object {
        /**
         * The comparison is strictly greater, so exactly 10 items hide the button unless
         * hasMoreItems is set.
         */
        private const val itemsCountThresholdToShowMore = 10
    }

    private val holder = SegmentHolder(itemView, adapter)

    init {
        // The listener is attached once and reads the current item on each click; before any bind,
        // a click is a no-op.
        itemView.findViewById<Button>(R.id.more).setOnClickListener { item?.also { onMoreClick(it) } }
    }

    override fun bind(item: T) {
        holder.update(item.name, item.items)
        itemView.findViewById<Button>(R.id.more).setVisible(
            item.hasMoreItems || item.items.size > itemsCountThresholdToShowMore
        )
    }


}
