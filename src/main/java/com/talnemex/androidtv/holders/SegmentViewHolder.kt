/*
 * Binds one segment row, which is a title above a nested horizontal list, and can add a MoreItem
 * at the end that calls onMoreClick. The list's items go through a DiffAdapter, and a recycled
 * view pool given by the caller is used with this holder's own horizontal layout manager. On each
 * bind the holder detaches the adapter in two cases: a new segment id, or a change of the first
 * item while the list is unfocused. This makes the row start fresh instead of diffing from stale
 * content. The adapter is attached again after showItems.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView

import com.talnemex.androidtv.items.MoreItem
import com.talnemex.androidtv.utils.adapter.HorizontalListAdapterCreator
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.addEndSpaceDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.leanback.R
import com.talnemex.utils.Log
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.navigation.Router

class SegmentViewHolder<T : SegmentItem>(
    itemView: View,
    router: Router,
    recyclerViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool(),
    onItemFocused: (ContentIdentity) -> Unit = {},
    private val adapter: DiffAdapter = HorizontalListAdapterCreator.createAdapter(router) {
        // Focus events from the default adapter are passed to onItemFocused, which does nothing
        // unless the caller gives a handler.
        onItemFocused(it)
    },
    private val onMoreClick: (T) -> Unit
) : TypedViewHolder<T>(itemView) {
    private val list = itemView.findViewById<ExtendedRecyclerView>(R.id.list)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val layoutManager =
        LinearLayoutManagerAndroidTv.horizontal(list.context)
    // Stays null until the first bind, so the first bind always takes the reset branch.
    private var lastId: String? = null

    init {
        @Suppress("LeakingThis")
        list.run {
            disableDefaultChangeAnimation()
            isNestedScrollingEnabled = false
            setRecycledViewPool(recyclerViewPool)
            layoutManager = this@SegmentViewHolder.layoutManager
            addEndSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))
        }
    }

    override fun bind(item: T) {
        // Another segment was recycled into this holder, so the remembered focus and the adapter
        // are dropped. Clearing oldFirstItem also makes needResetAdapter return false for this
        // bind.
        if (lastId != item.id) {
            layoutManager.resetLastFocus()
            list.adapter = null
            oldFirstItem = null
        }
        lastId = item.id
        title.text = item.name

        val firstItem = item.items.firstOrNull()
        // Example: the row is unfocused and its first item's id goes from "a" to "b", so the
        // adapter is detached and reattached below. If the row has focus, the diff update runs
        // instead.
        if (needResetAdapter(firstItem)) {
            Log.d(this, "resetting adapter")
            list.adapter = null
        }
        oldFirstItem = firstItem

        adapter.showItems(
            if (item.hasMoreItems) {
                // The MoreItem uses the segment id and holds this item, so a click passes the
                // bound segment to onMoreClick.
                item.items + MoreItem(item.id) { onMoreClick(item) }
            } else {
                item.items
            }
        )
        // Reattaches after either reset or on the first bind, and skips the assignment when the
        // adapter is already set.
        if (list.adapter != adapter) {
            list.adapter = adapter
        }
    }

    // Set to null at construction, before any bind runs, even though it is declared after bind.
    private var oldFirstItem: Any? = null

    // True when the first shown item has changed while the list is not focused
    private fun needResetAdapter(newFirstItem: Any?): Boolean =
        newFirstItem != null && oldFirstItem != null && !list.hasFocus() && when {
            // Items with an id are compared by id, so a changed copy of the same item does not
            // force a reset. Other items are compared with equals.
            newFirstItem is WithId && oldFirstItem is WithId -> newFirstItem.id != (oldFirstItem as WithId).id
            else -> newFirstItem != oldFirstItem
        }
}
