package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import by.a1.common.content.channels.ShortChannelItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R

/**
 * A channel in a horizontal row of the older lists: shows the channel's name; a click hands the channel on.
 */
class ChannelLogoHorizontalViewHolder(itemView: View, onItemClick: (ShortChannelItem) -> Unit) :
    TypedViewHolder<ShortChannelItem>(itemView, onItemClick) {
    private val title: TextView = itemView.findViewById(R.id.title)

    override fun bind(item: ShortChannelItem) {
        title.text = item.name
    }
}
