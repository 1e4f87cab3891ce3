package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.holders.SegmentHolder
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import com.talnemex.v3.navigation.Router

/**
 * A collection with its banner: its items show in a horizontal row; a click on the card opens the segment.
 */
class SegmentWithBannerViewHolder(
    itemView: View,
    router: Router,
    action: (CollectionWithItemsAndBanner) -> Unit
) : TypedViewHolder<CollectionWithItemsAndBanner>(itemView, action) {
    private val holder = SegmentHolder(itemView, DiffAdapterUtils.createHorizontalAdapter(router))

    override fun bind(item: CollectionWithItemsAndBanner) {
        holder.update(item.name, item.items)
    }
}
