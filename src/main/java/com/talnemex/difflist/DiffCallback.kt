/*
 * Tells DiffUtil how two item lists relate: items match by WithId id when both carry one,
 * otherwise by equality, and contents match by equality.
 */
package com.talnemex.difflist

import androidx.recyclerview.widget.DiffUtil

class DiffCallback(val oldItems: List<Any?>, val newItems: List<Any?>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // Nulls and items of different runtime classes never match, so a change of type shows up
        // as a removal plus an insertion.
        if (oldItem == null || newItem == null || oldItem::class != newItem::class) return false

        return if (oldItem is WithId && newItem is WithId)
            oldItem.id == newItem.id
        else
            oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        if (oldItem == null || newItem == null) return false

        return oldItem == newItem
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size
}
