/*
 * Hosts a horizontal list inside one row and feeds it the row's items through a shared
 * `DiffAdapter`. It remembers how many items were last shown, and when a bind brings a different
 * count it resets the remembered focus. If `resetAdapterIfSizeChanged` is set, it also detaches
 * the adapter and attaches it again after the new items are shown.
 */
package com.talnemex.androidtv.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import com.talnemex.androidtv.items.ItemsRow
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.leanback.R

class ItemsRowViewHolder<T : ItemsRow<*>>(
        itemView: View,
        private val adapter: DiffAdapter,
        private val resetAdapterIfSizeChanged: Boolean = false
) : TypedViewHolder<T>(itemView) {
    private val list: ExtendedRecyclerView = itemView.findViewById(R.id.list)
    private var shownItemsCount = 0

    private val layoutManagerAndroidTv = LinearLayoutManagerAndroidTv.horizontal(list.context).also {
        list.layoutManager = it
    }

    init {
        list.adapter = adapter
        list.addEndSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))
        list.disableDefaultChangeAnimation()
    }

    override fun bind(item: T) {
        // Bound with 5 items and then bound again with 5, nothing is reset. Bound next with 7,
        // focus is reset and the adapter may be detached. The count includes null entries, which
        // `filterNotNull` later drops.
        if (item.items.size != shownItemsCount) {
            layoutManagerAndroidTv.resetLastFocus()
            if (resetAdapterIfSizeChanged) {
                list.adapter = null
            }
        }
        shownItemsCount = item.items.size
        adapter.showItems(item.items.filterNotNull())
        // This puts back the adapter that was detached above. When the adapter was never removed,
        // the check skips setting it again.
        if (list.adapter != adapter) {
            list.adapter = adapter
        }
    }

    override fun unbind() {
        super.unbind()
        // Clearing the count makes the next non-empty bind count as a size change, so that bind
        // also resets the focus.
        shownItemsCount = 0
    }
}
