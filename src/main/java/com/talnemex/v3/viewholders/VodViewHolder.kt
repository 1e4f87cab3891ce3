package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortVodItem

/**
 * A movie or series card of the older lists: shows the item's name; a click hands the item on.
 */
open class VodViewHolder<T : ShortVodItem>(itemView: View, onItemClick: (T) -> Unit) : TypedViewHolder<T>(itemView, onItemClick) {
    protected val name: TextView = itemView.findViewById(R.id.name)

    override fun bind(item: T) {
        name.text = item.name
    }
}
